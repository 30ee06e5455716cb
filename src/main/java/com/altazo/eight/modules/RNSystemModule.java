/*
 * Exposes system hooks to React Native JavaScript: API configuration is saved through EightAPI,
 * keep-awake toggles the current window's screen-on flag on the UI thread, and haptic feedback
 * goes to MainActivity. Two private helpers convert org.json trees into React Native writable maps
 * and arrays by recursing into each other.
 */
package com.altazo.eight.modules;

import android.app.Activity;
import android.view.WindowManager;

import com.altazo.eight.EightAPI;
import com.altazo.eight.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNSystemModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNSystemModule";

    private static ReactApplicationContext reactContext;

    public RNSystemModule(ReactApplicationContext reactContext) {

        super(reactContext);
        this.reactContext = reactContext;

    }

    /**
     * Bridge entry point with an empty body; calling it has no effect.
     */
    @ReactMethod
    public void appDidMount() {}


    @ReactMethod
    public void configureAPI(String basicUrl, String id, String email, String authToken) {

        // email is accepted from JavaScript but not passed to saveConfig.
        EightAPI.getInstance().saveConfig(getReactApplicationContext(), basicUrl, id, authToken);

    }

    @ReactMethod
    public void keepAwakeActivate() {

        final Activity activity = this.getCurrentActivity();

        // With no current activity, such as while no activity is attached, the call does nothing.
        if (activity != null) {

            // Window flags must be changed on the UI thread, and React Native runs bridge methods
            // on its own module thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            });

        }

    }

    @ReactMethod
    public void keepAwakeDeactivate() {

        final Activity activity = this.getCurrentActivity();

        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            });

        }

    }

    @ReactMethod
    public void haptic(String intensity) {

        // intensity is not used; every call triggers the same feedback.
        MainActivity.performHapticFeedback();

    }

    @Override
    public String getName() {

        return REACT_CLASS;

    }

    /**
     * Returns null for null input. Keys are copied in the order the JSONObject iterator gives, and
     * nested objects and arrays recurse.
     */
    private static WritableMap convertJsonToMap(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();

        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    map.putMap(key, convertJsonToMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    map.putArray(key, convertJsonToArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    map.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    map.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    map.putString(key, (String) value);
                } else {
                    // Anything else, including JSONObject.NULL, is stored as its toString text.
                    map.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            map.putString("error","Failed to convert JSONObject to WriteableMap: " + e.getMessage());
        }
        return map;
    }

    /**
     * Unlike convertJsonToMap it lets JSONException propagate, so the calling map converter
     * records it under "error"; elements keep their index order.
     */
    private static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = new WritableNativeArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Double) {
                array.pushDouble((Double) value);
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
