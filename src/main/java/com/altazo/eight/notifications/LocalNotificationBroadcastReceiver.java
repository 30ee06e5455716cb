/*
 * Shows a system notification when a broadcast arrives. Its title and message come from the
 * intent's "title" and "message" string extras, with fixed fallback text when either is absent. It
 * posts on its own channel, "LOCAL_PUSH_NOTIFICATION", which is created on Android 8.0 and later
 * just before posting.
 */
package com.altazo.eight.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altazo.eight.R;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Eight", "Local notification received");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // No content intent is set, so tapping this notification does not open an activity.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "LOCAL_PUSH_NOTIFICATION")
                .setContentTitle(title == null ? "Eight" : title)
                .setContentText(message == null ? "Message" : message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));

        if (message != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        // Re-creating the channel on every broadcast keeps it present without resetting settings
        // already stored for that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("LOCAL_PUSH_NOTIFICATION", "Eight Sleep", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 means each local notification replaces any earlier one still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
