/*
 * Process-wide entry point to SoundPlayerService. play packs its arguments into intent extras and
 * starts the service, stop stops it, and setVolume reaches the LoopMediaPlayer that the service
 * registers here. sendEvent reports playback state to JavaScript as "SoundPlayer.Update" events.
 */
package com.altazo.eight.events;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.altazo.eight.modules.RNEventsModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class SoundPlayer {
    private static SoundPlayer instance;
    /**
     * Last requested volume; a new playback takes its volume from the intent extra, not from this
     * field.
     */
    public float volume = 1f;
    /** The sound that SoundPlayerService plays, set by the service. */
    LoopMediaPlayer mediaPlayer;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * The extra names must match those read in SoundPlayerService.onStartCommand.
     */
    public void play(final Context context,
                     String sound,
                     String type,
                     float volume,
                     boolean loop,
                     int durationInSeconds) {
        this.volume = volume;

        Intent intent = new Intent(context, SoundPlayerService.class);
        intent.putExtra("sound", sound);
        intent.putExtra("type", type);
        intent.putExtra("volume", volume);
        intent.putExtra("loop", loop);
        intent.putExtra("durationInSeconds", durationInSeconds);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground soon, which SoundPlayerService
            // does in onCreate.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stop(Context context) {
        Intent intent = new Intent(context, SoundPlayerService.class);
        // The service's onDestroy then stops playback and emits "stopped".
        context.stopService(intent);
    }

    public void setVolume(Context context, float volume) {
        this.volume = volume;
        // Before any service has played there is no player, so only the stored value changes.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }

    /**
     * Payload keys are "id", "type" and "state".
     */
    public void sendEvent(String sound, String type, String status) {
        WritableMap params = new WritableNativeMap();
        params.putString("id", sound);
        params.putString("type", type);
        params.putString("state", status);
        RNEventsModule.emitDeviceEvent("SoundPlayer.Update", params);
    }
}
