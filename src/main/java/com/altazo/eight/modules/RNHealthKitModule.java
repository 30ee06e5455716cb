/*
 * Exposes Google Fit operations to React Native JavaScript as RNHealthKitModule. Each bridge
 * method delegates to the GoogleFit singleton: enabling and deleting hand over the promise itself,
 * sync and the two range queries wrap it in an AsyncCallback that logs and then resolves or
 * rejects it, and the enabled check answers at once.
 */
package com.altazo.eight.modules;

import android.util.Log;

import com.altazo.eight.AsyncCallback;
import com.altazo.eight.healthkit.GoogleFit;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

public class RNHealthKitModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNHealthKitModule";

    private static ReactApplicationContext reactContext;

    public RNHealthKitModule(ReactApplicationContext reactContext) {

        super(reactContext);
        // Writes the static field through this, so every instance shares the latest context.
        this.reactContext = reactContext;

    }

    @ReactMethod
    public void setHealthKitEnabled(boolean enable, Promise promise) {

        // The promise is passed on, so GoogleFit is responsible for settling it.
        GoogleFit.getInstance().setEnabled(enable, promise);

    }

    @ReactMethod
    public void isHealthKitEnabled(final Promise promise) {

        // Resolves with the strings "true" or "false", not a boolean, so JavaScript must compare
        // strings.
        promise.resolve(GoogleFit.getInstance().isEnabled() ? "true" : "false");

    }

    @ReactMethod
    public void syncHealthKit(final Promise promise) {

        // Success resolves with the string "true" whatever successCount is, so 3 of 5 still
        // resolves; only a rejection from GoogleFit rejects the promise.
        GoogleFit.getInstance().sync(false, new AsyncCallback<GoogleFit.BatchInsertResult>() {

            @Override
            public void resolve(GoogleFit.BatchInsertResult result) {

                Log.d("GoogleFit", "Synchronized " + result.successCount + "/" + result.count);
                promise.resolve("true");

            }

            @Override
            public void reject(Throwable t) {

                Log.e("GoogleFit", "Failed to sync", t);
                promise.reject(t);

            }

        });

    }


    @ReactMethod
    public void getStepCountInInterval(ReadableMap timeInterval, final Promise promise) {
        // A bound missing from the map is passed as null; GoogleFit decides what a null bound
        // means.
        String startDate = timeInterval.hasKey("startDate") ? timeInterval.getString("startDate") : null;
        String endDate = timeInterval.hasKey("endDate") ? timeInterval.getString("endDate") : null;
        // A synchronous throw rejects the promise; otherwise the callback settles it.
        try {
            GoogleFit.getInstance().stepCountInInterval(startDate, endDate, new AsyncCallback<WritableArray>() {
                @Override
                public void resolve(WritableArray result) {

                    Log.d("GoogleFit", "Retrieved step count successfully from Google Fit");
                    promise.resolve(result);
                }

                @Override
                public void reject(Throwable t) {

                    Log.e("GoogleFit", "Failed to get step count data, exception: ", t);
                    promise.reject(t);
                }
            });
        } catch (Throwable t) {
            Log.e("GoogleFit", "Failed to get step count ", t);
            promise.reject(t);
        }
    }

    @ReactMethod
    public void getWorkoutInRange(ReadableMap timeInterval, final Promise promise) {
        String startDate = timeInterval.hasKey("startDate") ? timeInterval.getString("startDate") : null;
        String endDate = timeInterval.hasKey("endDate") ? timeInterval.getString("endDate") : null;
        // Same rules as getStepCountInInterval: missing bounds are null, and a synchronous throw
        // rejects the promise.
        try {
            GoogleFit.getInstance().getWorkoutInRange(startDate, endDate, new AsyncCallback<WritableArray>() {
                @Override
                public void resolve(WritableArray result) {

                    Log.d("GoogleFit", "Retrieved workout activity successfully from Google Fit");
                    promise.resolve(result);
                }

                @Override
                public void reject(Throwable t) {

                    Log.e("GoogleFit", "Failed to get workout activity data, exception: ", t);
                    promise.reject(t);
                }
            });
        } catch (Throwable t) {
            Log.e("GoogleFit", "Failed to get workout data exception: ", t);
            promise.reject(t);
        }
    }

    @ReactMethod
    public void deleteSessionWithId(String sessionId, Promise promise) {

        // The promise is handed to GoogleFit, which must settle it.
        GoogleFit.getInstance().delete(sessionId, promise);

    }

    @Override
    public String getName() {

        return REACT_CLASS;

    }

}
