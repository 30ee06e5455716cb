/*
 * Checks the permissions, Wi-Fi and system modules against commands that switch the location
 * provider, set the current Wi-Fi, fix a location and answer permission prompts. Location status
 * moves from disabled to not-determined and then to granted or denied, and the change is also sent
 * to JavaScript as a Permissions.Changed event. A last test compares Permissions values directly.
 */
package com.altazo.eight;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.altazo.eight.permissions.Permissions;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsTest extends AppTest {

    private String location() throws Exception {
        // Reads the location status from the resolved permissions map.
        return run("RNPermissionsModule.getPermissions").getJSONObject("resolve").getString("location");
    }

    @Test
    public void requestingLocationAsksAndReportsTheAnswer() throws Exception {
        run("location on", "RNPermissionsModule.requestPermission [\"camera\"]");
        // Requesting camera asks the system for nothing.
        assertNull(shadowOf(host.activity.get()).getLastRequestedPermission());
        run("RNPermissionsModule.requestPermission [\"location\"]");
        // Location is asked for as fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host.activity.get()).getLastRequestedPermission().requestedPermissions[0]);
        run("permission grant");
        assertEquals("granted", event("Permissions.Changed").getString("location"));
    }

    @Test
    public void locationGivesTheNetworkAndTheFixOnlyWhenGranted() throws Exception {
        run("location on", "wifi Home aa:bb:cc:dd:ee:ff", "location 51.5 -0.12");
        // Before the grant, getLocation rejects with code 401 even with the provider on.
        JSONObject refused = run("RNPermissionsModule.getLocation").getJSONObject("reject");
        assertEquals("401", refused.getString("code"));

        // Granting through the shadow application skips the prompt, yet the next read still
        // reports the new status as an event.
        shadowOf(host.activity.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject location = run("RNPermissionsModule.getLocation").getJSONObject("resolve");
        // Once granted, the answer joins the current network with the location fix.
        assertEquals("Home", location.getString("ssid"));
        assertEquals("aa:bb:cc:dd:ee:ff", location.getString("macAddress"));
        assertEquals(51.5, location.getDouble("latitude"), 0);
        assertEquals("granted", event("Permissions.Changed").getString("location"));
    }

    @Test
    public void wifiNameAndMacResolveOrReject404() throws Exception {
        run("wifi Home aa:bb:cc:dd:ee:ff");
        assertEquals("Home", run("RNWifiModule.getCurrentSSID").getString("resolve"));
        assertEquals("aa:bb:cc:dd:ee:ff", run("RNWifiModule.getCurrentMacAddress").getString("resolve"));
        run("wifi <unknown ssid>");
        // Android's unknown-SSID placeholder counts as no network and rejects with 404.
        assertEquals("404", run("RNWifiModule.getCurrentSSID").getJSONObject("reject").getString("code"));
        run("wifi off");
        // With Wi-Fi off, the MAC address rejects with 404 too.
        assertEquals("404", run("RNWifiModule.getCurrentMacAddress").getJSONObject("reject").getString("code"));
    }

    @Test
    public void locationSourceSettingsOpensTheSettings() throws Exception {
        run("RNPermissionsModule.locationSourceSettings");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                android.content.Intent.parseUri(host.lastForeignActivity, 0).getAction());
    }

    @Test
    public void systemModuleKeepsAwakeAndStoresTheApi() throws Exception {
        run("RNSystemModule.keepAwakeActivate", "RNSystemModule.haptic [\"light\"]");
        // keepAwakeActivate sets the keep-screen-on flag on the activity window, and the haptic
        // call after it leaves the flag set.
        assertTrue((host.activity.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        run("RNSystemModule.keepAwakeDeactivate");
        assertEquals(0, host.activity.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        run("RNSystemModule.configureAPI [\"http://127.0.0.1:9\", \"u1\", \"me@example.com\", \"t1\"]");
        // configureAPI persists the user id in the EightAPI shared preferences.
        assertEquals("u1", host.app.getSharedPreferences("EightAPI", Context.MODE_PRIVATE).getString("userId", null));
    }

    @Test
    public void locationStatusFollowsTheProviderAndTheAnswer() throws Exception {
        // With the provider off, the status is disabled.
        assertEquals("disabled", location());
        run("location on");
        assertEquals("not-determined", location());
        // A denied prompt turns not-determined into denied, and the change is sent as an event.
        run("RNPermissionsModule.requestPermission [\"location\"]", "permission deny");
        assertEquals("denied", location());
        assertEquals("denied", event("Permissions.Changed").getString("location"));
    }

    @Test
    public void permissionsCompareByBothStatuses() {
        Permissions a = new Permissions(), b = new Permissions();
        // Two fresh values are equal.
        assertEquals(a, b);
        b.setNotifications(Permissions.PermissionStatus.GRANTED);
        assertFalse(a.equals(b));
        a.setNotifications(Permissions.PermissionStatus.GRANTED);
        a.setLocation(Permissions.PermissionStatus.DISABLED);
        // Equal notification statuses with different location statuses still differ, so equality
        // checks both.
        assertFalse(a.equals(b));
        // The map holds both statuses as lower-case strings.
        assertEquals("{\"notifications\":\"granted\",\"location\":\"disabled\"}", a.toWritableMap().toString());
    }
}
