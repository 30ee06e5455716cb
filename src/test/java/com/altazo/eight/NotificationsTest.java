/*
 * Feeds push, token and local-broadcast commands to the app and checks the posted notifications
 * and the events JavaScript receives, including the one sent when a notification is tapped.
 */
package com.altazo.eight;

import android.app.Notification;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NotificationsTest extends AppTest {

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", so an absent title fails the
        // equality checks rather than throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheApp() throws Exception {
        run("push {\"title\":\"Sleep ready\",\"message\":\"Your night\",\"notificationId\":\"7\",\"type\":\"sleep\",\"path\":\"/sleep/1\"}");
        // The notification id comes from the message's notificationId string, 7 here.
        Notification n = host.notification(7);
        assertEquals("10001", n.getChannelId());
        assertEquals("Sleep ready", text(n, Notification.EXTRA_TITLE));
        assertEquals("Your night", text(n, Notification.EXTRA_TEXT));
        // The wait lets the tap's open event arrive before it is read.
        run("tap 7", "wait 1");
        JSONObject open = event("Notification.Open");
        assertEquals("sleep", open.getString("type"));
        assertEquals("/sleep/1", open.getString("path"));
    }

    @Test
    public void newTokenReachesJavaScript() throws Exception {
        run("token tok123");
        assertEquals("tok123", event("Notification.Token").getString("token"));
    }

    @Test
    public void localBroadcastPostsOnItsChannel() throws Exception {
        run("local {\"title\":\"Bed\",\"message\":\"Time for bed\"}");
        // A local broadcast carries no id and is posted under id 0.
        Notification n = host.notification(0);
        assertEquals("LOCAL_PUSH_NOTIFICATION", n.getChannelId());
        assertEquals("Time for bed", text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void missingFieldsTakeDefaultsAndIterableMessagesAreLeftToIterable() throws Exception {
        // A message with an itbl key posts nothing.
        run("push {\"itbl\":\"{}\",\"notificationId\":\"3\"}");
        assertEquals(0, host.notificationManager().getActiveNotifications().length);
        // A notificationId that is not a number gives id 0, and the missing title and message take
        // the defaults checked below.
        run("push {\"notificationId\":\"abc\"}");
        Notification n = host.notification(0);
        assertEquals("Eight Sleep", text(n, Notification.EXTRA_TITLE));
        assertEquals("Message", text(n, Notification.EXTRA_TEXT));
        run("tap 0", "wait 1");
        // With no type in the message, the open event's type is empty.
        assertEquals("", event("Notification.Open").getString("type"));
    }
}
