/*
 * Receives Firebase Cloud Messaging traffic for the app. On a token refresh, it tells the Iterable
 * SDK and the chat SDK, then sends the token to the React Native layer as a "Notification.Token"
 * device event. Each incoming message is offered first to Iterable, then to the chat SDK. Only
 * when both decline is it turned into a system notification built from the message's data payload.
 * Tapping that notification opens MainActivity with the payload's type and path as extras.
 */
package com.altazo.eight.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altazo.eight.MainActivity;
import com.altazo.eight.R;
import com.altazo.eight.modules.RNEventsModule;
import com.dranebex.ui.fcm.KusFCMUtils;
import com.dranebex.ui.utils.helpers.KusNotificationService;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableFirebaseMessagingService;

import java.util.Map;

/**
 * Receives FCM messages and token refreshes. Messages the Iterable SDK claims are left to it, then
 * those of the chat SDK; all others become a notification on channel "10001".
 */
public class EightMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Iterable's handler takes no argument, so it is only told that a refresh happened; it is
        // not handed this token.
        IterableFirebaseMessagingService.handleTokenRefresh();
        // The chat SDK registers it with its server (once logged in).
        KusFCMUtils.registerDeviceToken(token);
        WritableMap params = new WritableNativeMap();
        params.putString("token", token);
        RNEventsModule.emitDeviceEvent("Notification.Token", params);
    }

    /**
     * Returns the value for key as a String, or defaultValue when the key is absent. A non-String
     * value makes the cast throw; the Throwable is logged and the default returned, so a malformed
     * payload does not abort message handling. A key that is present with a null value yields
     * null, not the default.
     */
    private String getMessageParamAsString(Map params, String key, String defaultValue) {
        try {
            return params.containsKey(key) ? (String) params.get(key) : defaultValue;
        } catch (Throwable e) {
            Log.e("Eight", "Failed to parse notification param: " + key, e);
            return defaultValue;
        }
    }

    /**
     * Parses the value for key as an int, giving defaultValue when the key is absent. A
     * non-numeric string such as "abc", or a present null value, makes parseInt throw
     * NumberFormatException, which is logged and turned into defaultValue.
     */
    private Integer getMessageParamAsInteger(Map params, String key, Integer defaultValue) {
        try {
            return params.containsKey(key) ? Integer.parseInt((String) params.get(key)) : defaultValue;
        } catch (Throwable e) {
            Log.e("Eight", "Failed to parse notification param: " + key, e);
            return defaultValue;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle push notifications from Iterable
        if (IterableFirebaseMessagingService.handleMessageReceived(this, remoteMessage)) {
            return;
        }
        // The chat server's messages are shown by the chat SDK.
        if (KusNotificationService.onMessageReceived(remoteMessage, getApplicationContext())) {
            return;
        }
        // handle the notification
        Map<String,String> data = remoteMessage.getData();
        // notificationId serves as both the PendingIntent request code and the notification id. A
        // missing or non-numeric value gives 0, so all such messages share one slot.
        int id = getMessageParamAsInteger(data, "notificationId", 0);
        String title = getMessageParamAsString(data,"title", "Eight Sleep");
        String message = getMessageParamAsString(data,"message", "Message");

        Log.d("EightMessagingService", "Received " + title + " - " + message);
        Intent push = new Intent(getApplicationContext(), MainActivity.class);
        String type = getMessageParamAsString(data,"type", "");
        String path = getMessageParamAsString(data,"path", "");
        push.putExtra("PARAM_NOTIFICATION_TYPE", type);
        push.putExtra("PARAM_NOTIFICATION_PATH", path);
        // Because of FLAG_UPDATE_CURRENT, a later message with the same id rewrites the extras of
        // the existing PendingIntent rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, push, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Title and message can still be null here when the payload holds the key with a null
        // value, hence the second set of fallbacks.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "10001")
                .setContentTitle(title == null ? "Eight Sleep" : title)
                .setContentText(message == null ? "Message" : message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_notification));

        // BigTextStyle lets a long message expand beyond a single collapsed line.
        if (message != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        // Channels exist only from Android 8.0 (API 26). Creating the channel again with the same
        // id on each message does not reset the importance, light or vibration settings already
        // stored for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("10001", "Eight Sleep", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Posting with an id already in use replaces the notification showing under that id.
        notificationManager.notify(id, notificationBuilder.build());

    }
}
