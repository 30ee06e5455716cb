// Stand-in for Iterable's SDK (not served here): the members this app calls. The messages it
// claims are Iterable's own, those whose data carries the "itbl" marker.
package com.iterable.iterableapi;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class IterableFirebaseMessagingService {
    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        boolean iterable = remoteMessage.getData().containsKey("itbl");
        Log.d("Iterable", "Message " + (iterable ? "handled by Iterable" : "not from Iterable"));
        return iterable;
    }

    public static void handleTokenRefresh() {
        Log.d("Iterable", "Token refreshed");
    }
}
