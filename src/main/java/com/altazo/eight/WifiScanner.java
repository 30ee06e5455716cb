/*
 * Scans for Wi-Fi networks and reports to a callback those whose SSID contains "eight-" in any
 * case and whose capabilities are exactly "[ESS]". On API 23 and later, scan may first request
 * coarse location, and the activity must then pass the result to onRequestPermissionsResult.
 * doScan registers this object for scan-result broadcasts and starts a scan. onReceive filters the
 * results, calls the callback, unregisters itself and clears the activity's reference to it.
 */
package com.altazo.eight;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner extends BroadcastReceiver {

    /**
     * Matches the permission response in onRequestPermissionsResult to this request.
     */
    private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 8;
    public interface ScanResultCallback {
        void onScanResults(List<ScanResult> results);
    }

    private WifiManager wifiManager;
    /**
     * Starts empty, so the denial and no-service paths report an empty list on a first scan.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private ScanResultCallback callback;
    private MainActivity activity;

    public WifiScanner() {
        super();
    }

    /**
     * Stores activity and callback first, because doScan and onReceive read them later, possibly
     * after the permission dialog.
     */
    public void scan(MainActivity activity, ScanResultCallback callback) {
        activity.wifiScanner = this;
        this.activity = activity;
        this.callback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                        PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION
                );
            } else {
                doScan();
            }
        } else {
            doScan();
        }
    }

    /**
     * Acts only on its own request code; an empty grant array or a denial reports the current list
     * without scanning.
     */
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted.  Do the scan.
                    doScan();
                } else {
                    Log.e("Eight", "ACCESS_COARSE_LOCATION permission denied");
                    // Return the empty list.
                    callback.onScanResults(scanResults);
                }
            }
    }

    private void doScan() {
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            // no wifi scan
            callback.onScanResults(scanResults);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Registration comes before startScan so that a broadcast sent right after the scan
            // starts is not missed.
            activity.registerReceiver(this, intentFilter);

            Log.v("Eight", "START SCAN");
            if (!wifiManager.startScan()) {
                // A scan that did not start may send no results broadcast: the last results are given now.
                onReceive(activity, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        Log.v("Eight", "RECEIVED INTENT"+ intent);
        List<ScanResult> newResults = new ArrayList<>();
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                if (result.SSID != null) {
                    Log.v("Eight", "WIFI " + result.SSID + " " + result.capabilities);
                    // "[ESS]" alone lists no security scheme, so only open networks pass:
                    // "Eight-12AB" with "[ESS]" is kept, but with "[WPA2-PSK-CCMP][ESS]" it is
                    // dropped.
                    if (result.SSID.toLowerCase().contains("eight-") && "[ESS]".equals(result.capabilities)) {
                        Log.v("Eight", "FOUND EIGHT WIFI " + result.SSID);
                        newResults.add(result);
                    }
                }
            }
        } catch (VerifyError e) {
            Log.e("Eight", "Wifi Scan Verify error", e);
        } finally {
            scanResults = newResults;
            callback.onScanResults(scanResults);
            c.unregisterReceiver(this);
            activity.wifiScanner = null;
        }
    }
}
