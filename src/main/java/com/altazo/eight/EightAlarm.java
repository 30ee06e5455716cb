/*
 * A process-wide singleton that holds the alarm settings, registers the soonest enabled alarm with
 * AlarmManager, and plays the ringing sound. Settings are stored as raw JSON in SharedPreferences
 * and must be installed through setAlarmSettings, or lazily by findById, before updateAlarmManager
 * does anything. When an alarm fires, startAlarm starts a looping player whose volume ramps up
 * every 10 seconds and then reschedules the next occurrence. stopAlarm either snoozes or cancels
 * the snooze and silences the sound. Each state change is pushed to the JavaScript side as an
 * "Alarm.Update" event.
 */
package com.altazo.eight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/** Alarm service manages scheduling and playing alarm sound **/
@SuppressWarnings("deprecation")
public class EightAlarm {

    /**
     * Distinct request codes keep the main alarm, snooze and smart-start PendingIntents apart, so
     * each can be replaced or cancelled without touching the others.
     */
    static final int RC_SNOOZE = 10000;
    static final int RC_ALARM = 1000;
    static final int RC_SMART = 20000;

    /**
     * Intent extra key that carries the alarm id to MainActivity and the smart alarm service.
     */
    public static final String PARAM_ALARM_ID = "PARAM_ALARM_ID";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static EightAlarm instance;
    /**
     * Null until setAlarmSettings or enforceSettings assigns it; updateAlarmManager does nothing
     * while it is null.
     */
    private AlarmSettings settings;

    /**
     * The alarm that is currently ringing, or null when silent; the volume ramp stops once this
     * becomes null.
     */
    private AlarmSettings.Alarm currentAlarm;

    private AlarmListener listener;

    /**
     * Ramp level from 0 to 1; a value of 0 tells updateMediaPlayer to restart the ramp.
     */
    private float volume = 0;
    /**
     * Bound to the Looper of the thread that first builds the singleton; the volume ramp ticks run
     * there.
     */
    Handler handler = new Handler();

    /**
     * Epoch milliseconds of the pending snooze, or 0 when no snooze is pending.
     */
    private long snoozeTime;

    public interface AlarmListener {
        void onAlarmStart();
        void onAlarmStop(boolean snoozed);
    }

    private MediaPlayer mMediaPlayer;

    public static EightAlarm getInstance() {
        if (instance == null)
            instance = new EightAlarm();
        return instance;
    }

    private EightAlarm() {
    }

    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    public void setAlarmSettings(AlarmSettings settings) {
        this.settings = settings;
    }

    /**
     * Stores the JSON under the key "json" and writes it asynchronously; the in-memory settings
     * are not changed, so callers also need setAlarmSettings.
     */
    public void saveToPreferences(Context context, String json) {
        SharedPreferences preferences = context.getSharedPreferences("AlarmSettings", Context.MODE_PRIVATE);
        preferences.edit().putString("json", json).apply();
    }

    /**
     * Never returns null: missing or unparsable JSON yields empty settings, so no alarm gets
     * scheduled.
     */
    public AlarmSettings loadFromPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AlarmSettings", Context.MODE_PRIVATE);
        String json = preferences.getString("json", null);
        AlarmSettings settings;
        if (json == null) {
            settings = new AlarmSettings();
        } else {
            try {
                settings = new AlarmSettings(json);
            } catch (JSONException e) {
                Log.e("Eight", "Failed to load alarm settings " + json, e);
                settings = new AlarmSettings();
            }
        }
        return settings;
    }

    private AlarmSettings enforceSettings(Context context) {
        if (settings == null)
            settings = loadFromPreferences(context);
        return settings;
    }

    /** reads current settings and sets the most relevant alarm in AlarmManager **/
    public void updateAlarmManager(Context context, @Nullable AlarmSettings.Alarm triggered) {
        // Returns without cancelling anything, so alarms registered earlier stay pending.
        if (this.settings == null) {
            Log.e("Eight", "Alarm settings not found!");
            return;
        }

        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            throw new IllegalStateException("Device does not support alarms");
        }

        // Keeps the earliest computed time; because before() is strict, a tie keeps the alarm that
        // comes first in the list.
        AlarmSettings.Alarm nextAlarm = null;
        Calendar nextAlarmCalendar = null;
        for (AlarmSettings.Alarm alarm : settings.alarms) {
            if (alarm.enabled) {

                // The alarm that just triggered is pushed past its current
                // occurrence so it is not rescheduled for the same time
                long toleranceRangeMs = 0;
                // For the alarm that just rang, the tolerance pushes its time past today. Example:
                // a smart 07:00 alarm with a 30 minute range fires early at 06:40; 07:00 minus
                // 1,800,000 ms is 06:30, which is before now, so toCalendar moves it to tomorrow.
                if (triggered != null && triggered.id == alarm.id) {
                    if (alarm.minutesRange == 0) {
                        // This writes back into the shared Alarm object, so later calls also see
                        // 30.
                        alarm.minutesRange = 30;
                    }
                    if (alarm.smart) {
                        toleranceRangeMs = alarm.minutesRange * 60 * 1000;
                    } else {
                        toleranceRangeMs = 1000;
                    }
                }

                Calendar calendar = toCalendar(alarm, toleranceRangeMs);
                if (nextAlarmCalendar == null || calendar.before(nextAlarmCalendar)) {
                    nextAlarmCalendar = calendar;
                    nextAlarm = alarm;
                }
                Log.d("Eight", "Alarm " + alarm.id + " set to " + calendar.getTime());
            } else {
                Log.d("Eight", "Alarm " + alarm.id + " disabled");
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Intent smartServiceIntent = new Intent(context, EightSmartAlarmService.class);
        smartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (nextAlarmCalendar != null) {
            intent.putExtra(PARAM_ALARM_ID, nextAlarm.id);
            // Reusing RC_ALARM with FLAG_UPDATE_CURRENT replaces any previously registered main
            // alarm, so only one is ever pending.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, RC_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setOneTimeAlarm(context, nextAlarmCalendar.getTimeInMillis(), pendingIntent);
            Log.d("Eight", "Next alarm " + nextAlarm.id + " set to " + nextAlarmCalendar.getTime());

            if (nextAlarm.smart) {
                if (nextAlarm.minutesRange == 0) {
                    nextAlarm.minutesRange = 30;
                }
                smartServiceIntent.putExtra(PARAM_ALARM_ID, nextAlarm.id);
                // Smart alarm starts minutesRange before the alarm time
                nextAlarmCalendar.add(Calendar.MINUTE, -nextAlarm.minutesRange);
                Log.d("Eight", "Smart alarm " + nextAlarm.id + " will start at " + nextAlarmCalendar.getTime());
                PendingIntent smartPendingIntent = PendingIntent.getBroadcast(context, RC_SMART, smartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // On API 23 and above, setAndAllowWhileIdle lets the smart start fire during Doze.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmCalendar.getTimeInMillis(), smartPendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, nextAlarmCalendar.getTimeInMillis(), smartPendingIntent);
                }
            }

        } else {
            // With no enabled alarm, both pending entries are cancelled; the match uses the
            // request code and target, not the extras, so intents without an id still match.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, RC_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pendingIntent);

            PendingIntent smartPendingIntent = PendingIntent.getBroadcast(context, RC_SMART, smartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(smartPendingIntent);
        }
    }

    /**
     * Moves the pending main alarm for this id to newAlarmTime by overwriting the RC_ALARM entry,
     * so the earlier time no longer fires.
     */
    public void scheduleSmartAlarm(Context context, AlarmSettings.Alarm alarm, Date newAlarmTime) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(PARAM_ALARM_ID, alarm.id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, RC_ALARM, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOneTimeAlarm(context, newAlarmTime.getTime(), pendingIntent);
        Log.d("Eight", "Re-scheduled smart alarm " + alarm.id + " newAlarmTime " + newAlarmTime);
    }

    /**
     * FLAG_CANCEL_CURRENT drops any earlier snooze so the new alarm id extra takes effect; for
     * example, 5 minutes gives now + 300,000 ms.
     */
    public void snooze(Context context, int alarmId, int minutes) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(PARAM_ALARM_ID, alarmId);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                RC_SNOOZE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        snoozeTime = System.currentTimeMillis() + minutes * 60 * 1000;
        setOneTimeAlarm(context, snoozeTime, pendingIntent);
        Log.d("Eight", "Snooze - next alarm id=" + alarmId + " in " + minutes + " minutes");
        sendAlarmEvent();
    }

    /**
     * On API 23 and above, setAlarmClock fires exactly, even while idle, and shows the system
     * alarm indicator; tapping it opens MainActivity through a separate request code of -1.
     */
    private void setOneTimeAlarm(Context context, long time, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            throw new IllegalStateException("Device does not support alarms");
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntent notificationBarIntent = PendingIntent.getActivity(context, -1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager.AlarmClockInfo alarmInfo = new AlarmManager.AlarmClockInfo(time, notificationBarIntent);
            am.setAlarmClock(alarmInfo, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * The finally block always schedules the next occurrence, even if sound setup throws.
     */
    public void startAlarm(Context context, @NonNull AlarmSettings.Alarm alarm) {
        try {
            if (currentAlarm != null) {
                Log.w("Eight", "Alarm " + currentAlarm.id + " was still active (starting " + alarm.id + ")");
                // Previous alarm was not stopped so we must disable snooze
                cancelSnooze(context);
            }
            Log.d("Eight", "Alarm started id=" + alarm.id + " sound=" + alarm.sound);
            currentAlarm = alarm;
            // Resetting to 0 restarts the ramp at 0.1 for the new alarm.
            volume = 0;
            ensureSystemAlarmVolume(context);
            // Releasing the old player makes updateMediaPlayer create a new one with this alarm's
            // sound; the old ramp's pending tick is dropped so only one ramp runs.
            stopMediaPlayer();
            handler.removeCallbacksAndMessages(null);
            updateMediaPlayer(context);
            if (listener != null) listener.onAlarmStart();
        } finally {
            // Note: we are making current alarm tomorrow!
            updateAlarmManager(context, alarm);
        }
    }

    /**
     * A positive minutes value snoozes; zero or less cancels any snooze. Snooze errors are only
     * logged, so the sound still stops.
     */
    public void stopAlarm(Context context, int minutes) {
        if (currentAlarm == null) {
            Log.w("Eight", "Snooze - alarm is not active");
            // Just in case
            cancelSnooze(context);
        } else {
            try {
                if (minutes > 0) {
                    snooze(context, currentAlarm.id, minutes);
                } else {
                    cancelSnooze(context);
                }
            } catch (Throwable e) {
                Log.e("Eight", "Stop alarm snooze error", e);
            }
            // Clearing the alarm before the next ramp tick makes that tick stop the player and not
            // repost itself, which ends the ramp loop.
            currentAlarm = null;
            stopMediaPlayer();
            if (listener != null) listener.onAlarmStop(minutes > 0);
            sendAlarmEvent();
        }
    }

    public void cancelSnooze(Context context) {
        Log.d("Eight", "Snooze canceled");
        snoozeTime = 0;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // The request code and MainActivity target are enough for AlarmManager to match the snooze
        // entry; the extras and flags used when snooze() created it do not take part in the match.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, RC_SNOOZE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        sendAlarmEvent();
    }

    public boolean isActive() {
        return currentAlarm != null;
    }

    /**
     * Builds today's hour and minute with seconds zeroed, moves it to tomorrow if it falls before
     * now plus the tolerance, then for repeating alarms advances day by day to the first scheduled
     * weekday. Example: it is Tuesday 08:00 and a 07:30 alarm is scheduled only on Monday; Tuesday
     * 07:30 is past, so the check starts Wednesday and returns the following Monday at 07:30. If
     * no day is set, the loop returns the date one week after the first candidate.
     */
    public Calendar toCalendar(AlarmSettings.Alarm alarm, long toleranceRangeInMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() - toleranceRangeInMs < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (alarm.repeat) {
            for (int i = 0; i < 7; i++) {
                // Calendar days start with Sunday = 1
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (alarm.schedule[weekDay]) {
                    return calendar;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        return calendar;
    }

    /**
     * Loads the settings first if none are set; returns the first alarm with a matching id, or
     * null.
     */
    public AlarmSettings.Alarm findById(Context context, int alarmId) {
        enforceSettings(context);
        for (AlarmSettings.Alarm alarm : settings.alarms) {
            if (alarm.id == alarmId) {
                return alarm;
            }
        }
        return null;
    }

    private void startMediaPlayer(Context context, String sound) throws IOException {
        // The extension is stripped to form the raw resource name, so "alarm_zenith.m4a" becomes
        // "alarm_zenith". A name with no dot makes substring throw, and updateMediaPlayer catches
        // that.
        String resName = sound.substring(0, sound.lastIndexOf('.'));
        Uri uri = Uri.parse("android.resource://com.altazo.eight/raw/" + resName);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(context, uri);
        // Plays on the alarm stream and loops until stopMediaPlayer releases the player.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.prepare();
        mMediaPlayer.start();
    }

    private void stopMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
        } catch (Throwable e) {
            Log.e("Eight", "Failed to stop previous media player", e);
        } finally {
            // Cleared even if stop or release throws, so the next updateMediaPlayer creates a
            // fresh player.
            mMediaPlayer = null;
        }
    }

    /**
     * Each tick doubles the volume and reposts itself after 10 s: 0.1, then 0.2, 0.4, 0.8, and 1.0
     * (capped) after 40 s, with a 1 s vibration on each tick if enabled. When no alarm is current,
     * it releases the player and posts nothing more.
     */
    private void updateMediaPlayer(final Context context) {
        try {
            if (currentAlarm != null) {
                if (mMediaPlayer == null) {
                    startMediaPlayer(context, currentAlarm.sound);
                }
                if (volume == 0) volume = 0.05f;
                volume *= 2;
                if (volume > 1) volume = 1;
                mMediaPlayer.setVolume(volume, volume);
                if (currentAlarm.vibrate) {
                    vibrate(context, 1000);
                }
                Log.d("Eight", "Alarm sound volume=" + volume);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMediaPlayer(context);
                    }
                }, 10000);
            } else {
                stopMediaPlayer();
            }
            sendAlarmEvent();
        } catch (Throwable e) {
            // The player is released; if the throw came before postDelayed, no further tick is
            // pending.
            Log.e("Eight", "Failed to setup media player", e);
            stopMediaPlayer();
        }
    }

    private void sendAlarmEvent() {

        // The map stays empty when nothing is ringing, so a missing alarmId means the alarm is
        // idle.
        WritableMap params = new WritableNativeMap();

        if (currentAlarm != null) {
            params.putInt("alarmId", currentAlarm.id);
        }

        EightBridgeModule.emitDeviceEvent("Alarm.Update", params);
    }

    /**
     * Uses the deprecated vibrate(long), which the class-level SuppressWarnings covers; nothing
     * happens when the device has no vibrator service.
     */
    private void vibrate(Context context, int ms) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(ms);
        }
    }

    public long getSnoozeTime() {
        return snoozeTime;
    }

    /**
     * Raises the alarm stream to its maximum only when it is muted at 0; a nonzero level is left
     * alone, and flags of 0 show no volume UI.
     */
    private void ensureSystemAlarmVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        try {
            int currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            if (currentAlarmVolume == 0) {
                int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarmVolume, 0);
                Log.d("Eight", "System alarm volume set to " + maxAlarmVolume);
            }
        } catch (SecurityException e) {
            // Changing the alarm stream volume may be denied - ignore it
            Log.w("Eight", "Unable to set system alarm volume", e);
        }
    }
}
