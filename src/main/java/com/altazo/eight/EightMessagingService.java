/*
 * Turns each incoming Firebase data message into a local notification. Title, message and
 * notificationId are read from the data map, and the id selects both the notification slot and the
 * PendingIntent. Tapping the notification opens MainActivity with a fixed extra.
 */
package com.altazo.eight;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Used to process Firebase messages
 */
public class EightMessagingService extends FirebaseMessagingService {
    public static final String PARAM_NOTIFICATION = "PARAM_NOTIFICATION";

    /**
     * Build notification and display it to the user
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Map<String, String> message = remoteMessage.getData();
        String notificationTitle = "Eight";
        String notificationMessage = "Message";
        int notId = 0;
        try {
            final String notificationId = message.get("notificationId");
            final String notificationType = message.get("notificationType");
            notificationTitle = message.get("title");
            notificationMessage = message.get("message");

            // Title and message are read before the id is parsed, so a non-numeric notificationId
            // keeps them and only falls back to id 0. A missing id is treated as 0 directly.
            notId = Integer.parseInt(notificationId == null ? "0" : notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("EightMessagingService", "Received " + notificationTitle);

        // On click of the notification pass a parameter and launch the main activity
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        // The extra is the same for every message, so MainActivity cannot tell from it which
        // message was tapped.
        myIntent.putExtra(PARAM_NOTIFICATION, "sleepDataReady");
        // Using notId as the request code keeps a separate PendingIntent per id, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one that already has the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // Build the notification
        Notification myNotification = builder
                .setContentTitle(notificationTitle != null ? notificationTitle : "Eight")
                .setContentText(notificationMessage != null ? notificationMessage : "Message")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                                           R.drawable.ic_notification))
                .build();

        // Show notification
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A message reusing a notificationId replaces the notification already shown under that
        // id, and every message without an id shares slot 0.
        notificationManager.notify(notId, myNotification);
    }
}
