/*
 * Keeps the app's alarms in a lazily loaded map from alarm id to alarm, stores their settings as
 * one JSON array in the "AlarmSettings" shared preferences, and tracks which alarm id is playing.
 * Every public entry point reaches the map through getAlarms, which runs load on first use, so
 * callers need not load first. Each call that changes the map then calls save, which rewrites the
 * whole stored array. handleIntent takes an intent carrying an alarm id, plays that alarm, records
 * it as playing, emits an "Alarm.Update" event built by toWritableMap, and then either shows a
 * full-screen notification or opens the main activity.
 */
package com.altazo.eight.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altazo.eight.MainActivity;
import com.altazo.eight.R;
import com.altazo.eight.modules.RNEventsModule;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EightAlarmManager {
    /**
     * Process-wide singleton, created on first getInstance call.
     */
    private static EightAlarmManager instance;

    /**
     * Null means "not loaded yet": getAlarms and load test for null, and removeAll sets it back to
     * null. Keys are AlarmSettings ids, so a second alarm with the same id replaces the first.
     */
    private HashMap<String, EightAlarm> _alarms;
    /**
     * Id of the alarm currently sounding, or null; save stores it with the alarms and load
     * restores it.
     */
    private String playingAlarmId;

    /**
     * Synchronized so that two threads calling at the same time still share one instance.
     */
    public static synchronized EightAlarmManager getInstance() {
        if (instance == null) {
            instance = new EightAlarmManager();
        }
        return instance;
    }

    private EightAlarmManager() {
    }

    /**
     * Parses the JSON before touching the map, so a malformed string throws without changing any
     * alarm. If an alarm with that id already exists, its settings are replaced in place;
     * otherwise a new alarm is created and registered.
     */
    public void set(Context context, String settingsAsJSON) throws JSONException {
        log("set", settingsAsJSON);

        JSONObject json = new JSONObject(settingsAsJSON);
        AlarmSettings settings = new AlarmSettings();
        settings.fromJSON(json);

        EightAlarm alarm = getAlarms(context).get(settings.id);
        if (alarm == null) {
            alarm = new EightAlarm(context, settings);
            getAlarms(context).put(settings.id, alarm);
        } else {
            alarm.setSettings(settings);
        }
        // Runs on both branches, so a changed time on an existing alarm is rescheduled as well as
        // a new one being scheduled.
        alarm.updateAlarmManager();
        
        save(context);
    }

    /**
     * An unknown id changes nothing, but the list is still saved.
     */
    public void remove(Context context, String alarmId) {
        log("remove", "alarmId=" + alarmId);
        EightAlarm alarm = getAlarms(context).remove(alarmId);
        if (alarm != null) {
            alarm.stop();
        }
        save(context);
    }

    /**
     * Playing state is cleared and the activity is told the alarm stopped before the lookup, so
     * even an unknown id ends the playing state.
     */
    public void stop(Context context, String alarmId, float snoozeInMinutes) {
        log("stop", "alarmId=" + alarmId + " snoozeInMinutes=" + snoozeInMinutes);
        playingAlarmId = null;

        sendAlarmPlayingIntent(context, false);

        EightAlarm alarm = getAlarms(context).get(alarmId);
        if (alarm != null) {
            // The fraction is dropped: 4.9 snoozes for 4 minutes, while 0.5 becomes 0 and stops
            // the alarm instead.
            int snoozeInMinutesInt = (int)snoozeInMinutes;
            if (snoozeInMinutesInt > 0) {
                alarm.snooze(snoozeInMinutesInt);
            } else {
                alarm.stop();
            }
        }
        save(context);
    }

    public void removeAll(Context context) {
        // Reads the field directly, so it logs 0 when nothing is loaded yet; getAlarms below then
        // loads before stopping.
        log("removeAll", "alarm count=" + (_alarms != null ? _alarms.size() : 0));
        // Each alarm is stopped first, as remove does, so no schedule or sound outlives it.
        for (EightAlarm alarm : getAlarms(context).values()) {
            alarm.stop();
        }
        // save then writes an empty array, so a later getAlarms reloads "[]" and gets an empty
        // map.
        _alarms = null;
        save(context);
    }

    /**
     * Builds the event payload: "playing" only while an alarm sounds, and "alarms" always, empty
     * when the map is not loaded. It never triggers a load.
     */
    public WritableMap toWritableMap() {
        WritableMap all = new WritableNativeMap();
        if (playingAlarmId != null) {
            all.putString("playing", playingAlarmId);
        }

        WritableArray arr = new WritableNativeArray();
        if (_alarms != null) {
            for (EightAlarm alarm : _alarms.values()) {
                arr.pushMap(alarm.getSettings().toWritableMap());
            }
        }
        all.putArray("alarms", arr);

        return all;
    }

    /**
     * Rewrites the full stored list on each call; apply writes to disk asynchronously.
     */
    private void save(Context context) {
        JSONArray arr = new JSONArray();
        if (_alarms != null) {
            log("save", "alarm count=" + _alarms.size());
            int i = 0;
            for (EightAlarm alarm : _alarms.values()) {
                try {
                    // The index advances only on success, so an alarm whose JSON fails is left out
                    // without leaving a gap in the array.
                    arr.put(i, alarm.getSettings().toJSON());
                    i++;
                } catch (JSONException e) {
                    Log.e("Eight", "[android_alarm] failed to build json", e);
                }
            }
        } else {
            log("save", "no alarms (null)");
        }

        // A null playingAlarmId removes the "playing" key, so load reads it back as null.
        context.getSharedPreferences("AlarmSettings", Context.MODE_PRIVATE)
              .edit()
              .putString("playing", playingAlarmId)
              .putString("alarms", arr.toString())
              .apply();
    }

    /**
     * Synchronized and idempotent: once the map exists it returns at once. Loaded alarms are only
     * built, not rescheduled; updateAlarms does that.
     */
    public synchronized void load(Context context) {
        log("load", "loading...");

        if (_alarms != null) {
            // already loaded
            log("load", "already loaded");
            return;
        }
        _alarms = new HashMap<>();

        SharedPreferences prefs = context.getSharedPreferences("AlarmSettings", Context.MODE_PRIVATE);

        playingAlarmId = prefs.getString("playing", null);

        String json = prefs.getString("alarms", null);

        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    AlarmSettings settings = new AlarmSettings();
                    settings.fromJSON(arr.getJSONObject(i));
                    EightAlarm alarm = new EightAlarm(context, settings);
                    _alarms.put(settings.id, alarm);
                }
            } catch (JSONException e) {
                Log.e("Eight", "Failed to load alarm settings " + json, e);
            }
        }
        log("load", "alarm count=" + _alarms.size());
    }

    void handleIntent(IntentService service, Intent intent) {
        Context context = service.getApplicationContext();

        String alarmId = intent.getStringExtra("PARAM_ALARM_ID");
        // findById returns null for a missing extra without loading.
        EightAlarm alarm = findById(context, alarmId);
        log("handleIntent", "alarmId=" + alarmId + " " + (alarm == null ? "not-found" : "found"));
        if (alarm == null) {
            return;
        }

        alarm.play();
        // Set before the event is emitted so the payload includes "playing".
        playingAlarmId = alarmId;
        RNEventsModule.emitDeviceEvent("Alarm.Update", toWritableMap());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the service must show a notification through startForeground; a
            // second copy is also posted under another id.
            service.startForeground(414788, createAlarmNotification(context));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Notification notification = createAlarmNotification(context);
                notificationManager.notify(414789, notification);
            }
        } else {
            // Below O no channel is needed, and the activity is opened directly with the playing
            // flag set.
            sendAlarmPlayingIntent(context, true);
        }
    }

    /**
     * The full-screen intent opens MainActivity with PARAM_ALARM_PLAYING true; the fixed request
     * code with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
     */
    private Notification createAlarmNotification(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("PARAM_ALARM_PLAYING", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                414788,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    
        String channelId = createNotificationChannel(context, "eight_alarm_service", "Eight Sleep Alarm");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Eight Alarm")
                .setContentText("It's time to wake up")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setFullScreenIntent(pendingIntent, true);
    
        return notificationBuilder.build();
    }

    /**
     * Only reached on the O-and-above path, since NotificationChannel needs API 26; registering an
     * existing channel id again is allowed.
     */
    private String createNotificationChannel(Context context, String channelId, String channelName){
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channelId;
    }

    EightAlarm findById(Context context, String alarmId) {
        if (alarmId == null) {
            return null;
        }
        return getAlarms(context).get(alarmId);
    }

    /**
     * Every internal read goes through here so the map is loaded before use.
     */
    private Map<String, EightAlarm> getAlarms(Context context) {
        if (_alarms == null) {
            load(context);
        }
        return _alarms;
    }

    /**
     * Reschedules every stored alarm, loading the map first if needed.
     */
    public void updateAlarms(Context context) {
        log("updateAlarms", "");
        for (EightAlarm alarm : getAlarms(context).values()) {
            alarm.updateAlarmManager();
        }
    }

    private void log(String func, String message) {
        Log.d("Eight", "[alarm_manager " + func + "] " + message);
    }

    private void sendAlarmPlayingIntent(Context context, boolean alarmPlaying) {
        Intent intent = new Intent(context, MainActivity.class); 
        // Needed because the context here is not necessarily an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_ALARM_PLAYING", alarmPlaying);
        context.startActivity(intent);
    }
}
