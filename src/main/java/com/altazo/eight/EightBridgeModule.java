/*
 * Exposes native Android features to React Native JavaScript as the EightBridge module. It covers
 * encrypting text with a public key given as a hex string, joining a scanned open wifi network,
 * and alarm and sound control handed to the EightAlarm and SoundPlayer singletons. It also covers
 * API configuration, device and app version lookups, and a TCP request. Most methods settle the
 * promise they receive, but the wifi path resolves a JSON string even on failure instead of
 * rejecting. Each constructor stores its context in a static field, which the static
 * emitDeviceEvent uses so native classes such as SoundPlayer can push events to JavaScript.
 */
package com.altazo.eight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import com.altazo.eight.wifi.Crypto;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EightBridgeModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "EightBridge";
    /**
     * Shared by all instances and static callers, so the most recently constructed module's
     * context is used. It stays null until a module is constructed, and until then emitDeviceEvent
     * drops events.
     */
    private static ReactApplicationContext reactContext = null;

    public EightBridgeModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.EightBridge.
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JavaScript on the module object as EXAMPLE_CONSTANT.
        constants.put("EXAMPLE_CONSTANT", "example");
        return constants;
    }

    @ReactMethod
    public void base16Encryption(final String plainText, final String publicKeyBase16, final Promise promise) {
        // The key is decoded from hex, passed through Crypto.trimPKCS1, turned into a PublicKey
        // and then used to encrypt. Any Throwable along the way is logged and rejects the promise.
        try {
            byte[] rawBytes = Crypto.hexStringToByteArray(publicKeyBase16);
            byte[] trimmedRawBytes = Crypto.trimPKCS1(rawBytes);
            PublicKey pk = Crypto.generatePublicKey(trimmedRawBytes);
            String encrypted = Crypto.encrypt(plainText, pk);
            promise.resolve(encrypted);
        } catch (Throwable e) {
            Log.e("Eight", "Failed to encrypt data", e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void connectToDeviceWifi(final Promise promise) {
        // The scan results arrive later through the callback, so the promise is settled in
        // handleScanResults. This catch only covers failures while starting the scan, including
        // the cast of the current activity to MainActivity, and it resolves an empty JSON object
        // string rather than rejecting.
        try {
            WifiScanner wifiScanner = new WifiScanner();
            wifiScanner.scan((MainActivity) getCurrentActivity(), new WifiScanner.ScanResultCallback() {
                @Override
                public void onScanResults(List<ScanResult> scanResults) {
                    handleScanResults(scanResults, promise);
                }
            });
        } catch (Throwable e) {
            Log.e("Eight", "WiFi auto-connect failed", e);
            JSONObject result = new JSONObject();
            promise.resolve(result.toString());
        }
    }

    /**
     * On success the JSON string holds ssid, the network connected before switching, and
     * automatic, the enableNetwork result. On any failure whatever was put so far is resolved: {}
     * if the wifi manager is missing, or only ssid if the scan list has the wrong size. The
     * promise is never rejected.
     */
    private void handleScanResults(List<ScanResult> scanResults, Promise promise) {
        JSONObject result = new JSONObject();
        try {
            WifiManager wifiManager = (WifiManager) getReactApplicationContext()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                throw new Exception("Failed to access wifi manager");
            }
            result.put("ssid", wifiManager.getConnectionInfo().getSSID());
            // Quality dummy-check
            if (scanResults.isEmpty()) {
                throw new Exception("No Eight wifi networks found");
            }
            // Exactly one scan result is accepted; an empty list or one of two or more entries
            // throws to the catch below.
            if (scanResults.size() > 1) {
                // No way to choose the right one
                throw new Exception("Too many Eight wifi networks found: " + scanResults.size());
            }
            // Take the only Eight wifi network
            ScanResult eightWifiNetwork = scanResults.get(0);

            Log.v("Eight", "CURRENT WIFI " + wifiManager.getConnectionInfo().getSSID());
            // Saved network SSIDs are held in double quotes, so a scanned SSID MyAP becomes "MyAP"
            // here to match entries from getConfiguredNetworks.
            String quotedSSID = "\"" + eightWifiNetwork.SSID + "\"";
            WifiConfiguration conf = findOrCreateWifiConfig(wifiManager, quotedSSID);
            Log.v("Eight", "Connecting to AP " + conf.SSID + " id=" + conf.networkId + " priority=" + conf.priority);
            // The current network is dropped, the new one is enabled with true so the others are
            // disabled, and reconnect asks the system to connect. automatic only reports whether
            // enableNetwork accepted the request, not that a connection was made.
            wifiManager.disconnect();
            boolean connected = wifiManager.enableNetwork(conf.networkId, true);
            wifiManager.reconnect();
            result.put("automatic", connected);

            promise.resolve(result.toString());
        } catch (Throwable e) {
            Log.e("Eight", "WiFi auto-connect failed", e);
            promise.resolve(result.toString());
        }
    }

    /**
     * Replaces any saved config for the SSID with a new open one and returns the system's stored
     * copy, which carries the assigned networkId.
     */
    private WifiConfiguration findOrCreateWifiConfig(WifiManager wifiManager, String ssid) throws Exception {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // Only the first saved entry with this SSID is removed, because of the break.
        for (WifiConfiguration config : list) {
            if (config.SSID.equals(ssid)) {
                boolean ok = wifiManager.removeNetwork(config.networkId);
                Log.v("Eight", "Removed existing config " + config.SSID + " " + config.networkId + " ok=" + ok);
                break;
            }
        }
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = ssid;
        // A high priority favours this network when the system picks among saved ones;
        // KeyMgmt.NONE below makes it an open network without a password.
        conf.priority = 99999;
        conf.status = WifiConfiguration.Status.DISABLED;
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.networkId = wifiManager.addNetwork(conf);

        // The list is read again so the returned object is the stored config. If the SSID is
        // absent the add failed, and the message includes the id addNetwork returned, which is -1
        // on failure.
        list = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : list) {
            if (config.SSID.equals(ssid)) {
                return config;
            }
        }
        throw new Exception("Unable to add network " + ssid + " " + conf.networkId);
    }

    @ReactMethod
    public void alarmSettings(String settingsAsJSON, final Promise promise) {
        try {
            AlarmSettings settings = new AlarmSettings(settingsAsJSON);
            EightAlarm.getInstance().setAlarmSettings(settings);
            EightAlarm.getInstance().updateAlarmManager(getReactApplicationContext(), null);
            EightAlarm.getInstance().saveToPreferences(getReactApplicationContext(), settingsAsJSON);
            promise.resolve(true);
        } catch (JSONException e) {
            Log.e("Eight", "Failed to set alarm settings: " + settingsAsJSON, e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void alarmSchedule(String alarmAsJSON, final Promise promise) {
        // Always rejects on Android; alarmScheduledId does the same.
        Log.e("Eight", "This is supposed to be used for iOS only");
        promise.reject(new Exception("iOS only"));
    }

    @ReactMethod
    public void alarmStop(int snooze) {
        EightAlarm.getInstance().stopAlarm(getReactApplicationContext(), snooze);
    }

    @ReactMethod
    public void alarmScheduledId(final Promise promise) {
        Log.e("Eight", "This is supposed to be used for iOS only");
        promise.reject(new Exception("iOS only"));
    }

    @ReactMethod
    public void alarmIsActive(final Promise promise) {
        promise.resolve(EightAlarm.getInstance().isActive());
    }

    @ReactMethod
    public void alarmSnoozeTime(final Promise promise) {
        // Cast to double so the value reaches JavaScript as a plain number.
        promise.resolve((double) EightAlarm.getInstance().getSnoozeTime());
    }

    @ReactMethod
    public void configureAPI(String host, String userId, String sessionToken) {
        EightAPI.getInstance().saveConfig(getReactApplicationContext(),
                host, userId, sessionToken);
    }

    @ReactMethod
    public void getDeviceName(final Promise promise) {
        promise.resolve(Build.MODEL);
    }

    @SuppressLint("HardwareIds")
    @ReactMethod
    public void getDeviceId(final Promise promise) {
        // Stays unknown when reading ANDROID_ID throws.
        String deviceId = "unknown";
        try {
            Context context = getReactApplicationContext();
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        promise.resolve(deviceId);
    }

    @ReactMethod
    public void getVersionName(final Promise promise) {
        String versionName = "unknown";
        try {
            Context context = getReactApplicationContext();
            // Looks up this app's own package; NameNotFoundException leaves unknown.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        promise.resolve(versionName);
    }

    @ReactMethod
    public void getVersionCode(final Promise promise) {
        String versionCode = "unknown";
        try {
            Context context = getReactApplicationContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int code becomes a string, e.g. 42 becomes "42", matching the string type of the
            // fallback.
            versionCode = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        promise.resolve(versionCode);
    }

    @ReactMethod
    public void getBatteryInfo(final Promise promise) {
        // Resolves an empty JSON object string, {}.
        JSONObject result = new JSONObject();
        promise.resolve(result.toString());
    }

    @ReactMethod
    public void tcpGet(String msg, final Promise promise) {
        // The promise is handed to TCPCommand.execute, so this method never settles it itself.
        TCPCommand command = new TCPCommand(getReactApplicationContext(), msg);
        command.execute(promise);
    }

    @ReactMethod
    public void playSound(String sound, String type, float volume, int loop, float durationInSeconds) {
        // loop arrives as a number, and any non-zero value means looping. The duration is
        // truncated to whole seconds, e.g. 2.9 becomes 2, and anything under 1 becomes 0, which
        // plays with no timer.
        SoundPlayer.getInstance().play(getReactApplicationContext(), sound, type, volume, loop != 0, (int)durationInSeconds);
    }

    @ReactMethod
    public void stopSound() {
        SoundPlayer.getInstance().stop(getReactApplicationContext());
    }

    @ReactMethod
    public void setSoundVolume(float volume) {
        SoundPlayer.getInstance().setVolume(getReactApplicationContext(), volume);
    }

    @ReactMethod
    public void setHealthKitEnabled(boolean enabled, final Promise promise) {
        // These four methods resolve the string false, not a boolean, and touch no state.
        promise.resolve("false");
    }

    @ReactMethod
    public void isHealthKitEnabled(final Promise promise) {
        promise.resolve("false");
    }

    @ReactMethod
    public void syncHealthKit(final Promise promise) {
        promise.resolve("false");
    }

    @ReactMethod
    public void deleteSessionWithId(String sessionId, final Promise promise) {
        promise.resolve("false");
    }

    /**
     * Events are dropped with a warning when no module has been constructed or the JS runtime is
     * not active, so callers get no error when JavaScript cannot receive them.
     */
    static public void emitDeviceEvent(String eventName, @Nullable WritableMap eventData) {
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            Log.d("Eight", "Emit Device Event " + eventName + " " + eventData);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventData);
        } else {
            Log.w("Eight", "Emit Device Event - React Context not initialized");
        }
    }
}
