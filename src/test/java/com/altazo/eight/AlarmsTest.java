/*
 * Robolectric tests of the alarm module, driven through bridge lines. Each test sets alarms with
 * JSON through run. It then checks the resolved reply, the stored preferences, the alarms held by
 * the shadow AlarmManager, emitted events, the posted notification and the activity's window
 * flags. Scheduled alarms are found by the class name of the component their PendingIntent
 * targets, which tells display alarms from smart-wake alarms.
 */
package com.altazo.eight;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTest {
    /**
     * The three window flags for waking the screen and showing over the lock screen; tests mask
     * the window's flags with this so other flags don't matter.
     */
    private static final int ALARM_FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    private static String set(String json) {
        // JSONObject.quote escapes the JSON into one string literal, so the bridge gets a single
        // string argument: {"id":1} becomes RNAlarmModule.set ["{\"id\":1}"].
        return "RNAlarmModule.set [" + JSONObject.quote(json) + "]";
    }

    private ShadowAlarmManager.ScheduledAlarm scheduled(String target) {
        // Returns the first alarm whose target class name ends with target, or null when none
        // does; callers that dereference the result fail on null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().endsWith(target)) return alarm;
        }
        return null;
    }

    private JSONObject alarm(JSONObject heard) throws Exception {
        // Replies resolve with the whole alarm list, and only its first entry is read, so tests
        // keep a single alarm or check the first one.
        return heard.getJSONObject("resolve").getJSONArray("alarms").getJSONObject(0);
    }

    @Test
    public void setListsPersistsAndSchedules() throws Exception {
        JSONObject set = run(set("{\"id\":\"a1\",\"enabled\":true,\"hour\":7,\"minute\":30}"));
        assertEquals("a1", alarm(set).getString("id"));
        assertEquals(7, alarm(run("RNAlarmModule.list")).getInt("hour"));
        // A match on the quoted id in the raw stored string shows the alarm was persisted, without
        // depending on the stored format.
        assertTrue(host.app.getSharedPreferences("AlarmSettings", Context.MODE_PRIVATE).getString("alarms", "").contains("\"a1\""));
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled("EightAlarmDisplayService");
        // ShadowAlarmManager keeps AlarmClockInfo only for alarms set as alarm clocks.
        assertNotNull(alarm.getAlarmClockInfo());
        assertEquals("a1", shadowOf(alarm.operation).getSavedIntent().getStringExtra("PARAM_ALARM_ID"));
        run("RNAlarmModule.removeAll");
        assertNull(scheduled("EightAlarmDisplayService"));
    }

    @Test
    public void dueAlarmRingsAndShowsOverTheLockScreen() throws Exception {
        run(set("{\"id\":\"a1\",\"enabled\":true,\"hour\":7,\"minute\":30}"), "fire", "wait 1");
        assertEquals("alarm_triggered", event("Analytics.Event").getString("event"));
        assertEquals("a1", event("Alarm.Update").getString("playing"));
        Notification notification = host.notification(414789);
        assertEquals("eight_alarm_service", notification.getChannelId());
        assertNotNull(notification.fullScreenIntent);
        // Masking keeps just the three alarm bits, so equality means all three are set.
        assertEquals(ALARM_FLAGS, host.activity.get().getWindow().getAttributes().flags & ALARM_FLAGS);
    }

    @Test
    public void stopSnoozesThenDismisses() throws Exception {
        run(set("{\"id\":\"a1\",\"enabled\":true,\"hour\":7,\"minute\":30}"), "fire", "wait 1");
        // Taking times before and after the stop call bounds the trigger: a 9-minute snooze must
        // land 540000 ms after some moment in that window.
        long before = System.currentTimeMillis();
        JSONObject snoozed = alarm(run("RNAlarmModule.stop [\"a1\", 9]"));
        assertTrue(snoozed.getBoolean("snoozing"));
        long at = scheduled("EightAlarmDisplayService").getTriggerAtMs();
        assertTrue(at >= before + 9 * 60000 && at <= System.currentTimeMillis() + 9 * 60000);

        run("fire");
        JSONObject dismissed = alarm(run("RNAlarmModule.stop [\"a1\", 0]", "wait 1"));
        assertFalse(dismissed.getBoolean("enabled"));
        assertNull(scheduled("EightAlarmDisplayService"));
        // After dismissal none of the three bits remain on the window.
        assertEquals(0, host.activity.get().getWindow().getAttributes().flags & ALARM_FLAGS);
    }

    @Test
    public void bootReloadsStoredAlarmsInANewProcess() throws Exception {
        run(set("{\"id\":\"a1\",\"enabled\":true,\"hour\":7,\"minute\":30}"));
        // Robolectric's getNextScheduledAlarm removes the alarm it returns, so the lookup after
        // boot finds only what the reload scheduled.
        alarms().getNextScheduledAlarm();
        newProcess();
        // setPackage makes the boot broadcast explicit to the app's own package.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.getPackageName()));
        host.settle();
        assertEquals("a1", shadowOf(scheduled("EightAlarmDisplayService").operation).getSavedIntent().getStringExtra("PARAM_ALARM_ID"));
    }

    @Test
    public void nextOccurrenceFollowsTimeRepeatAndSchedule() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar past = (Calendar) now.clone();
        // An alarm two minutes in the past has already gone by, so its next trigger lies after now
        // with the same minute: at 10:05, an alarm set for 10:03 is due tomorrow at 10:03.
        past.add(Calendar.MINUTE, -2);
        run(set("{\"id\":\"a1\",\"enabled\":true,\"hour\":" + past.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + past.get(Calendar.MINUTE) + "}"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled("EightAlarmDisplayService").getTriggerAtMs());
        assertTrue(at.after(now));
        assertEquals(past.get(Calendar.MINUTE), at.get(Calendar.MINUTE));

        // Repeating on one weekday only: three days from now, whatever today is.
        int day = (now.get(Calendar.DAY_OF_WEEK) - 1 + 3) % 7;
        boolean[] schedule = new boolean[7];
        schedule[day] = true;
        // new JSONArray(boolean[]) gives a seven-element array of true and false in index order.
        run(set("{\"id\":\"a2\",\"enabled\":true,\"repeat\":true,\"hour\":12,\"minute\":0,\"schedule\":"
                + new org.json.JSONArray(schedule) + "}"));
        at.setTimeInMillis(scheduled("EightAlarmDisplayService").getTriggerAtMs());
        // DAY_OF_WEEK counts from Sunday as 1, so index day maps to day + 1. On a Friday (6), day
        // is (5 + 3) % 7 = 1, and the alarm must fall on a Monday (2).
        assertEquals(day + 1, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void smartAlarmWakesMinutesRangeBefore() throws Exception {
        run(set("{\"id\":\"a1\",\"enabled\":true,\"smart\":true,\"minutesRange\":45,\"hour\":7,\"minute\":30}"));
        // The smart alarm is scheduled on its own, 45 minutes (2700000 ms) before the display
        // alarm.
        assertEquals(45 * 60000, scheduled("EightAlarmDisplayService").getTriggerAtMs() - scheduled("EightSmartAlarmService").getTriggerAtMs());
    }

    @Test
    public void stopKeepsARepeatingAlarmArmed() throws Exception {
        run(set("{\"id\":\"a1\",\"enabled\":true,\"repeat\":true,\"hour\":7,\"minute\":30}"), "fire");
        // Stopping a repeating alarm without a snooze leaves it enabled and still scheduled.
        assertTrue(alarm(run("RNAlarmModule.stop [\"a1\", 0]")).getBoolean("enabled"));
        assertNotNull(scheduled("EightAlarmDisplayService"));
    }

    @Test
    public void malformedJsonRejects() throws Exception {
        // Broken JSON makes set reply with reject, and the list that follows shows nothing was
        // stored.
        assertTrue(run(set("{bad")).has("reject"));
        assertEquals(0, run("RNAlarmModule.list").getJSONObject("resolve").getJSONArray("alarms").length());
    }
}
