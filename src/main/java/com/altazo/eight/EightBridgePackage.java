/*
 * Registers the app's native code with React Native: createNativeModules builds eight new module
 * instances, all sharing the one ReactApplicationContext it is given, and createViewManagers
 * supplies no custom views.
 */
package com.altazo.eight;

import com.altazo.eight.modules.RNAlarmModule;
import com.altazo.eight.modules.RNEventsModule;
import com.altazo.eight.modules.RNHealthKitModule;
import com.altazo.eight.modules.RNDranebexModule;
import com.altazo.eight.modules.RNPermissionsModule;
import com.altazo.eight.modules.RNSystemModule;
import com.altazo.eight.modules.RNWifiModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Defines the set of native modules that are exported to the react-native runtime.
 */
public class EightBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, and each call creates fresh module objects
        // instead of reusing earlier ones.
        return Arrays.<NativeModule>asList(
                new RNAlarmModule(reactContext),
                new RNDranebexModule(reactContext),
                new RNHealthKitModule(reactContext),
                new RNWifiModule(reactContext),
                new RNPermissionsModule(reactContext),
                new RNSystemModule(reactContext),
                new RNEventsModule(reactContext),
                new EightBridgeModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package exports no native UI components.
        return Collections.emptyList();
    }
}
