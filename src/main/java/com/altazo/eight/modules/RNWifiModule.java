/*
 * Exposes Wi-Fi helpers to React Native JavaScript: encrypting a body with a public key given as a
 * hex string, running a TCP request through TCPCommand, and reading the current SSID and MAC
 * address from the location held by PermissionsManager.
 */
package com.altazo.eight.modules;

import android.util.Log;

import com.altazo.eight.permissions.EightLocation;
import com.altazo.eight.permissions.PermissionsManager;
import com.altazo.eight.wifi.Crypto;
import com.altazo.eight.wifi.TCPCommand;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNWifiModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNWifiModule";

    private static ReactApplicationContext reactContext;

    public RNWifiModule(ReactApplicationContext reactContext) {

        super(reactContext);
        this.reactContext = reactContext;

    }

    @ReactMethod
    public void base16Encryption(String body, String base16Key, Promise promise) {

        try {
            // Steps run inside out: hex to bytes, trimPKCS1, key generation, then encrypt; a
            // failure at any step is logged and rejects the promise.
            promise.resolve(Crypto.encrypt(
                    body,
                    Crypto.generatePublicKey(
                            Crypto.trimPKCS1(
                                    Crypto.hexStringToByteArray(base16Key)))));
        } catch (Throwable throwable) {
            Log.e("Eight", "Failed to encrypt data", throwable);
            promise.reject(throwable);
        }
    }

    @ReactMethod
    public void tcpGet(final String path, final int timeoutSeconds, final Promise promise) {

        // A new TCPCommand is built per call; execute receives the promise and must settle it.
        new TCPCommand(getReactApplicationContext(), path, timeoutSeconds).execute(promise);

    }

    @ReactMethod
    public void getCurrentSSID(final Promise promise) {

        EightLocation location = PermissionsManager.getInstance().getLocation();
        // A null SSID rejects with code "404"; getLocation must return a non-null location or this
        // line throws.
        if(location.getSsid() == null) {

            promise.reject("404", "No SSID found");

        } else {

            promise.resolve(location.getSsid());

        }

    }

    @ReactMethod
    public void getCurrentMacAddress(final Promise promise) {

        EightLocation location = PermissionsManager.getInstance().getLocation();
        // Same rule for the MAC address: null rejects with "404".
        if(location.getMacAddress() == null) {

            promise.reject("404", "No Mac found");

        } else {

            promise.resolve(location.getMacAddress());

        }

    }

    @Override
    public String getName() {

        return REACT_CLASS;

    }


}
