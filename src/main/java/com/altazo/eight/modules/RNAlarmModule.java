/*
 * Exposes alarm operations to React Native JavaScript as RNAlarmModule, forwarding each call to
 * the shared EightAlarmManager singleton and resolving the promise with the manager's full alarm
 * state as a map. Creating the module loads stored alarms first, so later calls act on that state.
 */
package com.altazo.eight.modules;

import com.altazo.eight.alarm.EightAlarmManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNAlarmModule extends ReactContextBaseJavaModule {

    public RNAlarmModule(ReactApplicationContext reactContext) {

        super(reactContext);
        // Runs once per module instance, before any bridge method can reach the manager.
        EightAlarmManager.getInstance().load(reactContext);

    }

    @ReactMethod
    public void set(String settingsAsJSON, Promise promise) {

        // Only set catches failures, such as unparsable settings JSON, and rejects; the other
        // methods have no catch around their manager call.
        try {

            EightAlarmManager.getInstance().set(getReactApplicationContext(), settingsAsJSON);
            promise.resolve(EightAlarmManager.getInstance().toWritableMap());

        } catch (Throwable throwable) {

            promise.reject(throwable);

        }

    }

    @ReactMethod
    public void remove(String settingsAlarmId, Promise promise) {

        EightAlarmManager.getInstance().remove(getReactApplicationContext(), settingsAlarmId);
        promise.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @ReactMethod
    public void removeAll(Promise promise){

        EightAlarmManager.getInstance().removeAll(getReactApplicationContext());
        promise.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    /**
     * minutes arrives as a float from JavaScript and is passed on unchanged.
     */
    @ReactMethod
    public void stop(final String settingsAlarmId, float minutes, Promise promise) {

        EightAlarmManager.getInstance().stop(getReactApplicationContext(), settingsAlarmId, minutes);
        promise.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @ReactMethod
    public void list(Promise promise) {

        promise.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @Override
    public String getName() {

        return "RNAlarmModule";

    }

}
