/*
 * Foreground service that plays one sound at a time through LoopMediaPlayer. Each start command
 * replaces any current sound and its duration timer, registers the new player with SoundPlayer,
 * and emits "started". finish, reached when the timer fires or a non-looping clip ends, stops
 * playback and emits "finished" but leaves the service running. onDestroy emits "stopped" and
 * releases whatever is still playing.
 */
package com.altazo.eight.events;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altazo.eight.MainActivity;
import com.altazo.eight.R;

public class SoundPlayerService extends Service {
    private LoopMediaPlayer mediaPlayer;
    private String sound;
    private String type;
    private float volume;
    private boolean loop;
    private int durationInSeconds;
    /**
     * Holds only the duration timer, so clearing all its callbacks cancels just that timer.
     */
    private Handler timerHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SoundPlayerService", "service onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // onCreate runs once per service instance, so the notification is posted once even
            // when several start commands arrive.
            startForeground(88888808, createNotification(this));
        }
    }

    private Notification createNotification(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                88888808,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    
        String channelId = createNotificationChannel(context, "eight_sound_service", "Eight Sleep - Listen");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Eight Sleep")
                .setContentText("Relaxing sounds to reconnect your mind with nature.")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent);
    
        return notificationBuilder.build();
    }

    private String createNotificationChannel(Context context, String channelId, String channelName){
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channelId;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null intent when it restarts a sticky service; nothing is played
        // then.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        sound = intent.getStringExtra("sound");
        if (sound == null) {
            sound = "alarm_awareness.m4a";
        }
        type = intent.getStringExtra("type");
        volume = intent.getFloatExtra("volume", 1);
        loop = intent.getBooleanExtra("loop", false);
        durationInSeconds = intent.getIntExtra("durationInSeconds", 0);
        Log.d("SoundPlayerService", "play " + sound + " type=" + type + " loop=" + loop + " durationInSeconds=" + durationInSeconds);
        
        // The resource name is the file name without its extension: "alarm_awareness.m4a" becomes
        // raw/alarm_awareness.
        int index = sound.lastIndexOf('.');
        Uri uri = Uri.parse("android.resource://com.altazo.eight/raw/" + sound.substring(0, index));
        // A play while one is running replaces it: the old sound and its duration timer end here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        timerHandler.removeCallbacksAndMessages(null);
        // The listener is called only when a non-looping clip reaches its end.
        mediaPlayer = new LoopMediaPlayer(this, uri, loop, (mp) -> { finish(); });
        mediaPlayer.setVolume(volume);
        // Published so that SoundPlayer.setVolume reaches the current player.
        SoundPlayer.getInstance().mediaPlayer = mediaPlayer;

        if (durationInSeconds > 0) {
            // For example, 300 seconds schedules finish after 300000 ms; 0 or less means no timer.
            timerHandler.postDelayed(this::finish, durationInSeconds * 1000);
        }

        SoundPlayer.getInstance().sendEvent(sound, type, "started");

        // The service stays running after finish; only stopService or the system ends it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("SoundPlayerService","onDestroy()");
        // Sent even when finish has already reported "finished".
        SoundPlayer.getInstance().sendEvent(sound, type, "stopped");

        timerHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onLowMemory() {
        Log.i("SoundPlayerService","onLowMemory()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops the sound but not the service; the event is sent only if a player was ever created.
     */
    public void finish() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            SoundPlayer.getInstance().sendEvent(sound, type, "finished");
        }
    }
}
