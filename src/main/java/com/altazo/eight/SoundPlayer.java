/*
 * Singleton that plays one sound at a time through LoopMediaPlayer and can end it after a set time
 * with an AlarmManager broadcast to SoundPlayerService. Each state change goes to JavaScript as a
 * SoundPlayer.Update event carrying the last sound name, type and state. Each play first stops any
 * previous player. Stop, finish and the timer all end in stopMediaPlayer.
 */
package com.altazo.eight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class SoundPlayer {
    private static SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private LoopMediaPlayer mMediaPlayer;
    /**
     * Arguments of the last play call; sound and type label every later event, including stop and
     * finish.
     */
    String sound;
    String type;
    float volume;
    boolean loop;
    int durationInSeconds;

    public void play(final Context context, String sound, String type, float volume, boolean loop, int durationInSeconds) {
        this.sound = sound;
        this.type = type;
        this.volume = volume;
        this.loop = loop;
        this.durationInSeconds = durationInSeconds;

        Log.d("Eight", "SoundPlayer play "+sound+" type="+type+" loop="+loop
                +" durationInSeconds="+durationInSeconds);

        // The previous player is stopped silently, with no finished or stopped event.
        stopMediaPlayer();
        try {
            // The extension is dropped to get the raw resource name, e.g. "rain.mp3" becomes
            // raw/rain. A name without '.' throws; that is logged, and no timer or "started"
            // event follows.
            String soundName = sound.substring(0, sound.lastIndexOf('.'));
            Uri soundUri = Uri.parse("android.resource://com.altazo.eight/raw/" + soundName);
            mMediaPlayer = new LoopMediaPlayer(context, soundUri, loop, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    finish(context);
                }
            });
            mMediaPlayer.setVolume(volume);
        } catch (Throwable e) {
            Log.e("Eight", "Failed to setup media player", e);
            return;
        }
        if (durationInSeconds > 0) {
            AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                throw new IllegalStateException("Device does not support alarms");
            }
            // For example, 30 seconds schedules the broadcast 30000 ms from now.
            long triggerAtMs = System.currentTimeMillis() + durationInSeconds*1000;
            Intent serviceIntent = new Intent(context, SoundPlayerService.class);
            // Request code 0 and the same intent give one shared timer. A new timed play replaces
            // the old one, and cancelTimer matches it.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and later this alarm also fires while the device idles in Doze.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMs, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMs, pi);
            }
        } else {
            // A timer left by an earlier timed play would end this sound.
            cancelTimer(context);
        }
        sendEvent("started");
    }

    public void finish(Context context) {
        // Only an active player sends finished. A timer that fires after stop, or after the sound
        // already ended on its own, reports nothing more.
        if (mMediaPlayer != null) {
            sendEvent("finished");
        }
        stopMediaPlayer();
    }

    public void stop(Context context) {
        // Always sends stopped, even when nothing was playing.
        cancelTimer(context);
        stopMediaPlayer();
        sendEvent("stopped");
    }

    public void setVolume(Context context, float volume) {
        // The volume is kept even without a player, though the next play sets its own volume.
        this.volume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    private void cancelTimer(Context context) {
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, SoundPlayerService.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private void stopMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Throwable e) {
            Log.e("Eight", "Failed to stop previous media player", e);
        } finally {
            // Cleared in finally, so a player whose stop threw is still dropped.
            mMediaPlayer = null;
        }
    }

    private void sendEvent(String state) {
        WritableMap eventData = new WritableNativeMap();
        eventData.putString("id", sound);
        eventData.putString("type", type);
        eventData.putString("state", state);
        EightBridgeModule.emitDeviceEvent("SoundPlayer.Update", eventData);
    }
}
