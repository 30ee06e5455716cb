/*
 * Bridges native events and sound playback to React Native. The constructor stores its context in
 * a static field so that the static emitDeviceEvent can send events to JavaScript from any native
 * code, while the bridge methods delegate to the SoundPlayer singleton.
 */
package com.altazo.eight.modules;

import android.util.Log;

import com.altazo.eight.events.SoundPlayer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNEventsModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNEventsModule";

    /**
     * Shared by all instances; the most recently constructed module's context is the one used.
     */
    private static ReactApplicationContext reactContext;

    public RNEventsModule(ReactApplicationContext reactContext) {

        super(reactContext);
        RNEventsModule.reactContext = reactContext;

    }

    public static void emitDeviceEvent(String eventName, WritableMap eventPayload) {

        // Events are dropped with a warning, not queued, until a module exists and its catalyst
        // instance is active.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {

            Log.d("Eight", "Emit Device Event " + eventName + " " + eventPayload);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventPayload);

        } else {

            Log.w("Eight", "Emit Device Event - React Context not initialized");

        }

    }

    @ReactMethod
    public void playSound(String source, String soundType, float volume, int repeat, float durationInSeconds) {

        // repeat is an int from JavaScript, any non-zero value meaning true; the duration is
        // truncated, so 2.9 seconds becomes 2.
        SoundPlayer.getInstance().play(getReactApplicationContext(), source, soundType, volume, repeat != 0, (int)durationInSeconds);

    }

    @ReactMethod
    public void stopSound() {

        SoundPlayer.getInstance().stop(getReactApplicationContext());

    }

    @ReactMethod
    public void setSoundVolume(float volume) {

        SoundPlayer.getInstance().setVolume(getReactApplicationContext(), volume);

    }

    @Override
    public String getName() {

        return REACT_CLASS;

    }

}
