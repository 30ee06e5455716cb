package com.altazo.eight.modules;

import com.altazo.eight.alarm.EightAlarmManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge to EightAlarmManager. Every call resolves with the manager's full state as a map, so JS
 * always gets the current list back.
 */
public class RNAlarmModule extends ReactContextBaseJavaModule {

    public RNAlarmModule(ReactApplicationContext reactContext) {

        super(reactContext);
        // The manager is loaded when the module is created, before any bridge call reaches it.
        EightAlarmManager.getInstance().load(reactContext);

    }

    @ReactMethod
    public void set(String settingsAsJSON, Promise t) {

        // Only set() turns a thrown error into a promise rejection. In the other methods, errors
        // pass straight out of the call.
        try {

            EightAlarmManager.getInstance().set(getReactApplicationContext(), settingsAsJSON);
            t.resolve(EightAlarmManager.getInstance().toWritableMap());

        } catch (Throwable throwable) {

            t.reject(throwable);

        }

    }

    @ReactMethod
    public void remove(String settingsAlarmId, Promise t) {

        EightAlarmManager.getInstance().remove(getReactApplicationContext(), settingsAlarmId);
        t.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @ReactMethod
    public void removeAll(Promise t){

        EightAlarmManager.getInstance().removeAll(getReactApplicationContext());
        t.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    /**
     * minutes arrives from JS as a float and is passed through unchanged.
     */
    @ReactMethod
    public void stop(final String settingsAlarmId, float minutes, Promise t) {

        EightAlarmManager.getInstance().stop(getReactApplicationContext(), settingsAlarmId, minutes);
        t.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @ReactMethod
    public void list(Promise t) {

        t.resolve(EightAlarmManager.getInstance().toWritableMap());

    }

    @Override
    public String getName() {

        return "RNAlarmModule";

    }

}
