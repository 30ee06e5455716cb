/*
 * React Native host activity for the "eightreact" component. On every create and every new intent,
 * initialize reloads alarm state, registers the activity as the EightAlarm listener, sets up
 * permissions and stores the content view for haptic feedback. Google Fit and the Wi-Fi manager
 * start only once per activity instance. One second later the intent is handled on the UI thread:
 * an alarm-playing flag switches the lock-screen window flags, notification extras are sent to
 * JavaScript as "Notification.Open" events, and an alarm id starts that alarm. Permission and
 * activity results are passed on to the managers that asked for them.
 */
package com.altazo.eight;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;

import com.altazo.eight.alarm.EightAlarmManager;
import com.altazo.eight.healthkit.GoogleFit;
import com.altazo.eight.modules.RNEventsModule;
import com.altazo.eight.permissions.PermissionsManager;
import com.altazo.eight.wifi.WiFiConnectionManager;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import expo.modules.ReactActivityDelegateWrapper;

public class MainActivity extends ReactActivity implements EightAlarm.AlarmListener {

    /**
     * Static so performHapticFeedback can run without an activity reference; it holds the content
     * view stored by the most recent initialize.
     */
    private static View mainView;

    /** Set by WifiScanner while it waits for a permission result. */
    WifiScanner wifiScanner;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "eightreact";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The inner delegate replaces the default root view with a gesture-handler-enabled one, so
        // gesture-handler components can receive touches.
        return new ReactActivityDelegateWrapper(this, new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        });

    }

    /**
     * An instance field, so a recreated activity runs the one-time setup again.
     */
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Passes null in place of the saved state, so the activity always starts fresh instead of
        // restoring earlier view state.
        super.onCreate(null, null);
        this.initialize(this.getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        this.initialize(this.getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one.
        this.setIntent(intent);
        this.initialize(intent);
    }

    public static void performHapticFeedback() {
        // Does nothing until initialize has stored a view, and nothing on releases before Android
        // M.
        if (mainView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    private void initialize(final Intent intent) {
        View mainView = this.findViewById(android.R.id.content);
        // Lets touches through even while another window covers this one.
        mainView.setFilterTouchesWhenObscured(false);
        EightAlarmManager.getInstance().load(MainActivity.this);
        EightAlarm.getInstance().setListener(this);
        PermissionsManager.getInstance().initialize(this);
        // The local variable above hides the static field, so the field has to be reached through
        // this.mainView.
        this.mainView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Everything above runs on each initialize, including every onNewIntent; only this block
        // is guarded.
        if (!this.initialized) {
            this.initialized = true;
            GoogleFit.getInstance().onCreate(this);
            WiFiConnectionManager.getInstance().onCreate(this);
        }

        /*
         * Delay intent handling by one second.
         */
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs handleIntent, and the JavaScript events it may send, on the UI thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleIntent(intent);
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WiFiConnectionManager.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The wifiScanner check means a scan gets the result only while one is waiting for it.
        PermissionsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (wifiScanner != null) {
            wifiScanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleFit.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Extras are checked in a fixed order and only the first match runs; an intent with both
     * PARAM_ALARM_PLAYING and PARAM_NOTIFICATION_TYPE only updates the window flags, and a plain
     * launch intent is only logged.
     */
    private void handleIntent(Intent intent) {
        Log.d("Eight", "Handle intent " + intent + " " + intent.getExtras());
        if (intent.hasExtra("PARAM_ALARM_PLAYING")) {
            Log.d("Eight", "[alarm_activity handleIntent] received playing intent");
            // True adds the lock-screen flags and false clears them.
            this.updateWindowFlags(intent.getBooleanExtra("PARAM_ALARM_PLAYING", false));
        } else if (intent.hasExtra("PARAM_NOTIFICATION_TYPE")) {
            WritableMap params = new WritableNativeMap();
            params.putString("type", intent.getStringExtra("PARAM_NOTIFICATION_TYPE"));
            // The path is optional; without it the event carries only its type.
            if (intent.hasExtra("PARAM_NOTIFICATION_PATH")) {
                params.putString("path", intent.getStringExtra("PARAM_NOTIFICATION_PATH"));
            }
            RNEventsModule.emitDeviceEvent("Notification.Open", params);
        } else if (intent.hasExtra(EightMessagingService.PARAM_NOTIFICATION)) {
            // The older EightMessagingService names the notification's kind in this extra.
            WritableMap params = new WritableNativeMap();
            params.putString("type", intent.getStringExtra(EightMessagingService.PARAM_NOTIFICATION));
            RNEventsModule.emitDeviceEvent("Notification.Open", params);
        } else if (intent.hasExtra(EightAlarm.PARAM_ALARM_ID)) {
            // The older EightAlarm schedules this activity with the id of the alarm to start.
            AlarmSettings.Alarm alarm = EightAlarm.getInstance().findById(this, intent.getIntExtra(EightAlarm.PARAM_ALARM_ID, 0));
            // An id that matches no stored alarm is ignored.
            if (alarm != null) {
                EightAlarm.getInstance().startAlarm(this, alarm);
            }
        }
    }

    /** The older EightAlarm's alarm shows over the lock screen while it plays. */
    @Override
    public void onAlarmStart() {
        this.updateWindowFlags(true);
    }

    @Override
    public void onAlarmStop(boolean snoozed) {
        this.updateWindowFlags(false);
    }

    /**
     * The four flags are always set or cleared together, keeping the screen on and the window
     * above the keyguard while an alarm plays. The change is posted with runOnUiThread so this
     * method can be called from any thread.
     */
    void updateWindowFlags(final boolean alarmOn) {
        Log.d("Eight", "[alarm_activity updateWindowFlags] alarmOn=" + alarmOn);
        runOnUiThread(() -> {
            if (alarmOn) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        });
    }
}
