package com.altazo.eight.permissions;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * Where the phone is: the Wi-Fi network's SSID and MAC address (BSSID), and the coordinates of
 * the last network fix. Each part stays unset until PermissionsManager finds it.
 */
public class EightLocation {
    private String ssid;
    private String macAddress;
    private Double latitude;
    private Double longitude;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Keys are the field names; the coordinates are present only once set.
     */
    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putString("ssid", ssid);
        map.putString("macAddress", macAddress);
        if (latitude != null) {
            map.putDouble("latitude", latitude);
            map.putDouble("longitude", longitude);
        }
        return map;
    }
}
