package com.altazo.eight;

import android.app.Application;

import com.dranebex.ui.Dranebex;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's process: its React Native host lists the native modules of EightBridgePackage.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new EightBridgePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The chat SDK talks to the chat server at the "dranebex.url" setting.
        Dranebex.init(this, System.getProperty("dranebex.url", "https://chat.invalid"));
    }
}
