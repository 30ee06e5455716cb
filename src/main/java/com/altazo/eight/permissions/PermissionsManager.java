/*
 * Tracks the app's location permission and reads the device's Wi-Fi and network location for the
 * React Native layer, through a lazily created singleton. initialize must run with an Activity
 * before any other instance method, since every permission check and system-service lookup goes
 * through it. Status is derived afresh on each getPermissions call. currentPermissions keeps the
 * last value recorded, so getLocation emits "Permissions.Changed" only when the status differs
 * from it.
 */
package com.altazo.eight.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.altazo.eight.modules.RNEventsModule;

public class PermissionsManager {

    static PermissionsManager instance;
    private Activity activity;
    /**
     * Starts with both fields NOT_DETERMINED, so the first getLocation call that computes any
     * other status emits an event.
     */
    private Permissions currentPermissions = new Permissions();

    /**
     * Creates the shared instance on first call and returns that same object afterwards; its
     * activity stays null until initialize runs.
     */
    public static PermissionsManager getInstance() {
        if (instance == null) {
           instance = new PermissionsManager();
        }
        return instance;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * Notifications are always reported as GRANTED. Location resolves in this order: network
     * provider off gives DISABLED; below API 23 gives GRANTED; fine location held gives GRANTED;
     * refused with a rationale to show gives DENIED. Anything else gives NOT_DETERMINED, which
     * covers both never asked and refused with "don't ask again".
     */
    public Permissions getPermissions() {
        Permissions result = new Permissions();
        result.setNotifications(Permissions.PermissionStatus.GRANTED);
        result.setLocation(Permissions.PermissionStatus.NOT_DETERMINED);
        if (isLocationServicesEnabled()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        result.setLocation(Permissions.PermissionStatus.DENIED);
                    } else {
                        result.setLocation(Permissions.PermissionStatus.NOT_DETERMINED);
                    }
                } else {
                    result.setLocation(Permissions.PermissionStatus.GRANTED);
                }
            } else {
                result.setLocation(Permissions.PermissionStatus.GRANTED);
            }
        } else {
            result.setLocation(Permissions.PermissionStatus.DISABLED);
        }
        return result;
    }

    /**
     * Only the network provider is checked, so a device with GPS on but network location off
     * reports DISABLED. Any exception from the lookup also counts as disabled.
     */
    private boolean isLocationServicesEnabled() {
        LocationManager lm = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnabled = false;
        if (lm != null) {
            try {
                networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }
        }
        return networkEnabled;
    }

    public void requestLocation() {
        Log.d("Eight", "[Permissions] Location requested");
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 8 is matched in onRequestPermissionsResult, and the answer reaches
                // that method only if the activity forwards its callback.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 8);
            } else {
                Log.d("Eight", "[Permissions] Location granted (previously)");
                // Permission is already held, so the status is emitted straight away, without
                // updating currentPermissions.
                sendPermissionChangedEvent(getPermissions());
            }
        } else {
            Log.d("Eight", "[Permissions] Location granted (older android version)");
            sendPermissionChangedEvent(getPermissions());
        }
    }

    private void sendPermissionChangedEvent(Permissions permissions) {
        RNEventsModule.emitDeviceEvent("Permissions.Changed", permissions.toWritableMap());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grantResults arrays are ignored; the status is recomputed with
        // getPermissions instead.
        if(requestCode == 8) {
            Permissions result = getPermissions();
            currentPermissions = result;
            sendPermissionChangedEvent(result);
            Log.d("Eight", "[Permissions] Location " + result.getLocation());
        }

    }

    /**
     * Wi-Fi details and coordinates are gathered independently, so an exception while reading
     * Wi-Fi still leaves the coordinates step to run.
     */
    public EightLocation getLocation() {
        Permissions permissions = getPermissions();
        EightLocation location = new EightLocation();
        try {
            WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                int wifiState = wifiMan.getWifiState();
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    String ssid = wifiMan.getConnectionInfo().getSSID();
                    // Strips one leading and one trailing double quote, so a name reported as
                    // "Home" in quotes becomes Home.
                    ssid = ssid.replaceAll("^\"|\"$", "");
                    String macAddress = wifiMan.getConnectionInfo().getBSSID();
                    // Android reports "<unknown ssid>" when the network name is not available to
                    // the app; in that case neither SSID nor BSSID is stored.
                    if ("<unknown ssid>".equals(ssid)) {
                        Log.w("Eight", "<unknown ssid> SSID");
                    } else {
                        Log.d("Eight", "Current SSID " + ssid);
                        Log.d("Eight", "Current Mac " + macAddress);
                        location.setSsid(ssid);
                        location.setMacAddress(macAddress);
                    }
                } else {
                    Log.w("Eight", "No SSID found");
                }
            } else {
                Log.w("Eight", "WifiManager is null");
            }
        } catch (Throwable e) {
            Log.e("Eight", "failed to get location", e);
        }
        LocationManager lm = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // Coordinates come only from the last cached network fix and only when location is
            // GRANTED; a null fix leaves them unset.
            if (permissions.getLocation() == Permissions.PermissionStatus.GRANTED) {
                Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null) {
                    location.setCoordinates(loc.getLatitude(), loc.getLongitude());
                }
            }
        } else {
            Log.w("Eight", "LocationManager is null");
        }
        // Emits only when the status differs from the last one recorded here, and records the new
        // status first.
        if (!permissions.equals(this.currentPermissions)) {
            this.currentPermissions = permissions;
            sendPermissionChangedEvent(permissions);
        }
        return location;
    }
}
