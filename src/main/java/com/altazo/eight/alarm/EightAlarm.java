/*
 * Runs one alarm: it registers its wake-ups with AlarmManager, plays and ramps the sound with
 * vibration, and handles stop, snooze and smart rescheduling. Regular scheduling goes through
 * updateAlarmManager, which posts doUpdateAlarmManager to register the next time computed by
 * toCalendar. play starts updateMediaPlayer, which reposts itself every ten seconds while playing,
 * raising the volume and counting vibrations. stop and snooze clear playing and call
 * updateMediaPlayer, which then releases the player. updateSmartAlarm runs within a broadcast and
 * moves the main alarm to a time suggested by EightAPI.
 */
package com.altazo.eight.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.altazo.eight.EightAPI;
import com.altazo.eight.MainActivity;
import com.altazo.eight.modules.RNEventsModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.Calendar;

public class EightAlarm {
  private final Context context;
  private AlarmSettings settings;
  private MediaPlayer mMediaPlayer;
  private boolean playing;
  /**
   * Player volume from 0 to 1; each tick doubles it, and play resets it to 0.
   */
  private float volume = 0;
  private boolean silent;
  /**
   * Vibration pulses given since play; ticks keep being posted until this reaches 12.
   */
  private int vibrationCount = 0;

  EightAlarm(Context context, AlarmSettings settings) {
    this.context = context;
    this.settings = settings;
    settings.snoozing = false;
    log("constructor", "created");
  }

  public void setSettings(AlarmSettings settings) {
    this.settings = settings;
    settings.snoozing = false;
    log("setSettings", "");
  }

  public AlarmSettings getSettings() {
    return settings;
  }

  void updateAlarmManager() {
    // Defers the work to a later message on the calling thread's Looper, so the caller returns
    // first; new Handler() requires a Looper on that thread.
    new Handler().post(() -> doUpdateAlarmManager());
  }

  private void doUpdateAlarmManager() {
    log("updateAlarmManager", "");
    AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().
      getSystemService(Context.ALARM_SERVICE);
    if (alarmManager == null) {
      throw new IllegalStateException("Device does not support alarms");
    }
    PendingIntent alarmIntent = getAlarmPendingIntent();
    PendingIntent smartAlarmIntent = getSmartAlarmPendingIntent();

    // When enabled, registers the main alarm at its next occurrence and, for smart alarms, an
    // earlier broadcast. When disabled, cancels both PendingIntents and releases any playing
    // sound.
    if (this.settings.enabled) {
      Calendar alarmTime = toCalendar();
      setOneTimeAlarm(alarmTime.getTimeInMillis(), alarmIntent);
      log("updateAlarmManager", "set " + alarmTime.getTime());

      if (settings.smart) {
        // The smart broadcast fires minutesRange before the main alarm; for a 07:00 alarm with
        // minutesRange 30 it fires at 06:30.
        alarmTime.add(Calendar.MINUTE, -settings.minutesRange);
        log("updateAlarmManager", "Smart alarm will start at " + alarmTime.getTime());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), smartAlarmIntent);
        } else {
          alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), smartAlarmIntent);
        }
      }
    } else {
      alarmManager.cancel(alarmIntent);
      alarmManager.cancel(smartAlarmIntent);
      log("updateAlarmManager", "canceled intents");
      stopMediaPlayer();
    }
  }

  private void setOneTimeAlarm(long alarmTime, PendingIntent alarmIntent) {
    AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().
      getSystemService(Context.ALARM_SERVICE);
    if (alarmManager == null) {
      throw new IllegalStateException("Device does not support alarms");
    }
    log("setOneTimeAlarm", "time " + alarmTime);

    // From API 23 the alarm is registered as an alarm clock whose show intent opens MainActivity.
    // Older versions use a plain RTC_WAKEUP set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PendingIntent viewIntent = PendingIntent.getActivity(context, -1,
          new Intent(context, MainActivity.class),
          PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTime, viewIntent);
      alarmManager.setAlarmClock(alarmClockInfo, alarmIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
    }
  }

  public void play() {
    log("play", "sound=" + settings.sound);
    if (settings.enabled) {
      try {
        volume = 0;
        vibrationCount = 0;
        playing = true;
        silent = settings.sound != null && settings.sound.startsWith("alarm_silence");
        ensureSystemAlarmVolume(context);
        updateMediaPlayer();
        track("alarm_triggered");
      } finally {
        // Runs even if setup throws. With the alarm still enabled, toCalendar finds this minute
        // already past and returns the next occurrence, normally on the next day.
        updateAlarmManager();
      }
    }
  }

  private void track(String event) {
    WritableMap thermalSettings = new WritableNativeMap();
    thermalSettings.putBoolean("thermal", this.settings.thermalSettings.enabled);
    thermalSettings.putBoolean("vibration", this.settings.vibrationSettings.enabled);
    WritableMap analyticsEvent = new WritableNativeMap();
    analyticsEvent.putString("event", event);
    analyticsEvent.putMap("payload", thermalSettings);
    RNEventsModule.emitDeviceEvent("Analytics.Event", analyticsEvent);
  }

  public void stop() {
    log("stop", "was playing=" + playing);
    // A one-time alarm becomes disabled, so the deferred update cancels it. A repeating alarm
    // stays enabled and is registered for its next scheduled day.
    settings.enabled = settings.repeat;
    playing = false;
    settings.snoozing = false;
    updateMediaPlayer();
    updateAlarmManager();
  }

  public void snooze(int minutes) {
    playing = false;
    settings.snoozing = true;
    updateMediaPlayer();

    Intent viewIntent = new Intent(context, MainActivity.class);
    viewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    viewIntent.putExtra("PARAM_ALARM_ID", settings.id);
    PendingIntent alarmIntent = getAlarmPendingIntent();
    setOneTimeAlarm(System.currentTimeMillis() + minutes * 60 * 1000, alarmIntent);
    log("snooze", minutes + " minutes");
  }

  /**
   * Finds the next occurrence of hour:minute after now. For example, at Monday 08:00 an alarm set
   * for 07:30 moves to Tuesday 07:30; if it repeats with only Thursday selected, the loop then
   * advances it to Thursday 07:30.
   */
  private Calendar toCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.set(Calendar.HOUR_OF_DAY, settings.hour);
    calendar.set(Calendar.MINUTE, settings.minute);
    calendar.set(Calendar.SECOND, 0);
    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }
    if (settings.repeat) {
      for (int i = 0; i < 7; i++) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the schedule
        // index. If no day is selected, the seven steps land on the same weekday a week later.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (settings.schedule[day]) {
          break;
        }
        calendar.add(Calendar.DAY_OF_YEAR, 1);
      }
    }

    return calendar;
  }

  private void startMediaPlayer() throws IOException {
    if (mMediaPlayer == null) {
      // Strips the extension to get a raw resource name, so "alarm_zenith.m4a" becomes
      // "alarm_zenith". A name with no dot makes substring throw, and updateMediaPlayer catches
      // that.
      String soundName = settings.sound.substring(0, settings.sound.lastIndexOf('.'));
      Uri soundUri = Uri.parse("android.resource://com.altazo.eight/raw/" + soundName);
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setDataSource(context, soundUri);
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
      mMediaPlayer.setLooping(true);
      mMediaPlayer.prepare();
      mMediaPlayer.start();
      log("startMediaPlayer", "soundName=" + soundName);
    }
  }

  /**
   * The local playing only feeds the log. Nulling the field in finally makes the next start build
   * a new player even if stop or release threw.
   */
  private void stopMediaPlayer() {
    boolean playing = false;
    try {
      if (mMediaPlayer != null) {
        playing = mMediaPlayer.isPlaying();
        if (playing) {
          mMediaPlayer.stop();
        }
        mMediaPlayer.release();
      }
      log("stopMediaPlayer", "wasPlaying=" + playing);
    } catch (Throwable t) {
      log("stopMediaPlayer", "Failed to stop previous media player", t);
    } finally {
      mMediaPlayer = null;
    }
  }

  /**
   * One tick. With crescendo the volume starts at 0.005 and doubles through 0.01, 0.02, 0.04,
   * 0.08, 0.16, 0.32 and 0.64 to 1 (1.28 capped), reaching full volume on the eighth tick, 70
   * seconds in. Without crescendo, 1 doubles to 2 and is capped to 1 at once.
   */
  private void updateMediaPlayer() {
    try {
      log("updateMediaPlayer", "playing=" + this.playing);
      if (playing) {
        startMediaPlayer();
        if (silent) {
          volume = 0f;
        } else if (volume == 0) {
          volume = settings.crescendo ? 0.005f : 1;
        }
        volume *= 2;
        if (volume > 1) {
          volume = 1;
        }
        mMediaPlayer.setVolume(volume, volume);
        if (settings.vibrate) {
          vibrate(context, 1000);
          vibrationCount++;
        } else {
          // With vibration off, the counter is set to the limit so that only the volume decides
          // whether ticks continue.
          vibrationCount = 12;
        }

        // Repeat every 10 seconds until full volume and 12 vibrations are reached
        if (volume < 1 || vibrationCount < 12) {
          log("updateMediaPlayer", "crescendo volume=" + volume);
          // A silent sound keeps the volume at 0, so its ticks keep coming every ten seconds until
          // stop or snooze clears playing.
          new Handler(Looper.getMainLooper()).postDelayed(() -> updateMediaPlayer(), 10 * 1000);
        } else {
          log("updateMediaPlayer", "completed");
        }
      } else {
        stopMediaPlayer();
      }
    } catch (Throwable t) {
      log("updateMediaPlayer", "Failed to setup media player", t);
      stopMediaPlayer();
    }
  }

  private void vibrate(Context context, int duration) {
    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (v != null) {
      v.vibrate(duration);
    }
  }

  /**
   * Raises the alarm stream to its maximum only when it is at 0, so a non-zero level the user
   * chose is kept. A SecurityException is logged and play goes on.
   */
  private void ensureSystemAlarmVolume(Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      try {
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
          int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
          audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarmVolume, 0);
          log("ensureSystemAlarmVolume", "maxAlarmVolume=" + maxAlarmVolume);
        }
      } catch (SecurityException e) {
        log("ensureSystemAlarmVolume", "failed", e);
      }
    }
  }

  /**
   * Takes a broadcast's PendingResult so the receiver stays alive during the asynchronous EightAPI
   * request; each callback path calls finish. The request passes the next occurrence and
   * minutesRange.
   */
  void updateSmartAlarm(final BroadcastReceiver.PendingResult pending) {
    Calendar alarmTime = toCalendar();

    EightAPI.getInstance().getUserSmartAlarm(context, alarmTime.getTime(), settings.minutesRange,
      new EightAPI.SmartAlarmResponseCallback() {
      @Override
      public void resolve(EightAPI.SmartAlarmResponse response) {
        PendingIntent alarmIntent = getAlarmPendingIntent();
        long time = response.suggestedTriggerTime.getTime();
        // A suggestion already in the past is ignored, and the main alarm set by
        // doUpdateAlarmManager stays in place.
        if (time > System.currentTimeMillis()) {
          setOneTimeAlarm(time, alarmIntent);
          log("updateSmartAlarm", "Smart re-schedule: " + response.suggestedTriggerTime);
        } else {
          log("updateSmartAlarm", "Smart not re-schedule: before current time");
        }
        pending.finish();
      }

      @Override
      public void reject(Throwable t) {
        log("updateSmartAlarm", "Alarm in smart mode, rejected, retrying in 1 minute", t);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
          log("updateSmartAlarm", "AlarmManager not found");
          pending.finish();
          return;
        }
        PendingIntent smartAlarmIntent = getSmartAlarmPendingIntent();

        Calendar alarmTime = Calendar.getInstance();
        // On failure, the smart broadcast is set again for one minute from now.
        alarmTime.setTimeInMillis(System.currentTimeMillis() + 60 * 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), smartAlarmIntent);
        } else {
          alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), smartAlarmIntent);
        }
        pending.finish();
      }
    });
  }



  /**
   * Uses request code 1000 and a fixed target. Intent extras take no part in PendingIntent
   * matching, so every call yields the same PendingIntent, and FLAG_UPDATE_CURRENT puts in the
   * current id extra. That is why setAlarmClock replaces an earlier registration and cancel
   * removes it.
   */
  private PendingIntent getAlarmPendingIntent() {
    Intent alarmIntent = new Intent(context, EightAlarmDisplayService.class);
    alarmIntent.putExtra("PARAM_ALARM_ID", settings.id);
    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return PendingIntent.getForegroundService(context, 1000, alarmIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return PendingIntent.getService(context, 1000, alarmIntent,
      PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Wrapped as a broadcast under request code 20000, so it is matched and cancelled apart from the
   * main alarm's service PendingIntent.
   */
  private PendingIntent getSmartAlarmPendingIntent() {
    Intent smartAlarmIntent = new Intent(context, EightSmartAlarmService.class);
    smartAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    smartAlarmIntent.putExtra("PARAM_ALARM_ID", settings.id);
    return PendingIntent.getBroadcast(context, 20000, smartAlarmIntent,
      PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private void log(String method, String text) {
    Log.d("Eight", "[alarm " + settings.id + " " + method + "] " +
      text + " (enabled=" + this.settings.enabled + ")");
  }

  private void log(String method, String text, Throwable t) {
    Log.e("Eight", "[alarm " + settings.id + " " + method + "] " +
      text + " (enabled=" + this.settings.enabled + ")", t);
  }
}
