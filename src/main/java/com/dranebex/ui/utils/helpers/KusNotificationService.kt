package com.dranebex.ui.utils.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dranebex.ui.Dranebex
import com.dranebex.ui.R
import com.google.firebase.messaging.RemoteMessage

/**
 * Shows the chat server's pushes: those whose data carries "dranebex" and names a conversation.
 * Tapping one opens the SDK's activity at that conversation. An app whose own messaging service
 * gets the messages offers each to [onMessageReceived].
 */
object KusNotificationService {
    private const val CHANNEL = "kus_chat"

    /** Whether the message is the SDK's; when it is, its notification is shown. */
    @JvmStatic
    fun onMessageReceived(remoteMessage: RemoteMessage, context: Context): Boolean {
        val data = remoteMessage.data
        val conversationId = data["conversationId"]
        if (data["dranebex"] == null || conversationId == null) return false

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_HIGH))
        val open = PendingIntent.getActivity(
            context, conversationId.hashCode(), Dranebex.getInstance().supportIntent(conversationId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.kus_ic_notification)
            .setContentTitle(data["title"] ?: "New message")
            .setContentText(data["message"] ?: "")
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        manager.notify(conversationId.hashCode(), notification)
        return true
    }
}
