/*
 * Exposes permission and location queries to React Native JavaScript, delegating state to the
 * PermissionsManager singleton and opening the system location settings screen on request.
 * Location data is released only when the manager reports the location permission as granted.
 */
package com.altazo.eight.modules;

import android.content.Intent;
import android.provider.Settings;

import com.altazo.eight.MainActivity;
import com.altazo.eight.permissions.Permissions;
import com.altazo.eight.permissions.PermissionsManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNPermissionsModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNPermissionsModule";

    private static ReactApplicationContext reactContext;

    public RNPermissionsModule(ReactApplicationContext reactContext) {

        super(reactContext);
        this.reactContext = reactContext;

    }

    @ReactMethod
    public void locationSourceSettings() {

        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Starts from the current activity, which the cast requires to be a MainActivity.
        MainActivity activity = (MainActivity) this.getCurrentActivity();
        activity.startActivity(intent);

    }

    @ReactMethod
    public void getPermissions(final Promise promise) {

        promise.resolve(PermissionsManager.getInstance().getPermissions().toWritableMap());
    }

    @ReactMethod
    public void requestPermission(String permissionType) {

        // Only "location", in any letter case, triggers a request; other types are ignored and
        // nothing is returned to JavaScript.
        if("location".equalsIgnoreCase(permissionType)) {

            PermissionsManager.getInstance().requestLocation();
        }

    }

    @ReactMethod
    public void getLocation(final Promise promise) {

        PermissionsManager manager = PermissionsManager.getInstance();

        // Any status other than GRANTED rejects with code "401".
        if(manager.getPermissions().getLocation() == Permissions.PermissionStatus.GRANTED) {

            promise.resolve(manager.getLocation().toWritableMap());

        } else {

            promise.reject("401", "Location permission not granted");

        }

    }


    @Override
    public String getName() {

        return REACT_CLASS;

    }

}
