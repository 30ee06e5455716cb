/*
 * Tests the older EightBridge module: scheduling from alarm settings, the smart-alarm and boot
 * reschedules, timed sound playback, joining the device's Wi-Fi and a few device answers.
 * Scheduled alarms are found through Robolectric's shadow alarm manager by the short class name of
 * the component their pending intent targets, and alarm ids are read from the PARAM_ALARM_ID
 * extra. Tests that need the API start a local server and configure the bridge with it, and
 * restarts go through newProcess, so only persisted settings carry over.
 */
package com.altazo.eight;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import servers.EightApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older root-package version: the "EightBridge" module and its handlers. */
public class OlderVersionTest extends AppTest {

    /**
     * Returns the first scheduled alarm whose target matches, or null when none does; targets are
     * short names such as ".MainActivity".
     */
    private ShadowAlarmManager.ScheduledAlarm scheduled(String target) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().equals(target)) return alarm;
        }
        return null;
    }

    private int alarmId(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Gives -1 when the intent carries no alarm id.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("PARAM_ALARM_ID", -1);
    }

    @Test
    public void alarmSettingsScheduleTheEarliestThatRingsAndSnoozes() throws Exception {
        String settings = "{\"alarms\":[{\"id\":3,\"enabled\":true,\"hour\":7,\"minute\":0,\"smart\":true,\"minutesRange\":20},"
                + "{\"id\":4,\"enabled\":true,\"hour\":6,\"minute\":0,\"smart\":true},{\"id\":5,\"enabled\":false,\"hour\":5,\"minute\":0}]}";
        // Alarm 5 is disabled and alarm 3 rings later, so alarm 4, the earliest, is the one
        // scheduled.
        assertTrue(run("EightBridge.alarmSettings [" + JSONObject.quote(settings) + "]").getBoolean("resolve"));
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled(".MainActivity");
        assertEquals(4, alarmId(alarm));
        // Alarm 4 gives no minutesRange and takes the default 30, putting the smart check 30
        // minutes before it rings.
        assertEquals(alarm.getTriggerAtMs() - 30 * 60000, scheduled(".EightSmartAlarmService").getTriggerAtMs());

        // Firing and settling lets the ring reach the activity and raise the update event.
        alarms().fireAlarm(alarm);
        host.settle();
        run("wait 1");
        assertEquals(4, event("Alarm.Update").getInt("alarmId"));
        assertTrue(run("EightBridge.alarmIsActive").getBoolean("resolve"));
        int keepOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // While ringing, the activity keeps the screen on.
        assertEquals(keepOn, host.activity.get().getWindow().getAttributes().flags & keepOn);
        long before = System.currentTimeMillis();
        // Stopping with 5 clears the keep-on flag and snoozes, so the snooze time must lie 5
        // minutes past some moment between the call's start and end.
        run("EightBridge.alarmStop [5]");
        assertEquals(0, host.activity.get().getWindow().getAttributes().flags & keepOn);
        long snooze = run("EightBridge.alarmSnoozeTime").getLong("resolve");
        assertTrue(snooze >= before + 5 * 60000 && snooze <= System.currentTimeMillis() + 5 * 60000);
        assertFalse(run("EightBridge.alarmIsActive").getBoolean("resolve"));

        // Settings that are not valid JSON reject.
        assertTrue(run("EightBridge.alarmSettings [\"{bad\"]").has("reject"));
        // The scheduled id is not answered here and rejects with a fixed message.
        assertEquals("iOS only", run("EightBridge.alarmScheduledId").getJSONObject("reject").getString("message"));
    }

    @Test
    public void smartBroadcastAndBootRescheduleFromTheStoredSettings() throws Exception {
        long now = System.currentTimeMillis();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now + 3 * 3600000L);
        // The session starts now: deep 9000 s, light 1200 s, then REM 7200 s, so light sleep ends
        // 10200 s later, about 10 minutes before the alarm set 3 hours ahead and within the
        // default 30-minute range.
        String sessions = "[{\"id\":\"s\",\"ts\":\"" + EightAPI.getISO8601StringForDate(new java.util.Date(now)) + "\",\"stages\":["
                + "{\"stage\":\"deep\",\"duration\":9000},{\"stage\":\"light\",\"duration\":1200},{\"stage\":\"rem\",\"duration\":7200}]}]";
        EightApiServer server = new EightApiServer(new JSONObject().put("userId", "u1").put("token", "t1").put("sessions", new org.json.JSONArray(sessions)));
        try {
            run("EightBridge.configureAPI [\"" + server.start(0) + "\", \"u1\", \"t1\"]");
            run("EightBridge.alarmSettings [" + JSONObject.quote("{\"alarms\":[{\"id\":7,\"enabled\":true,\"smart\":true,\"hour\":"
                    + at.get(Calendar.HOUR_OF_DAY) + ",\"minute\":" + at.get(Calendar.MINUTE) + "}]}") + "]");
            run("fire");
            // The smart broadcast moves the alarm to the end of light sleep: now + 10,200,000 ms.
            assertEquals(now + (9000 + 1200) * 1000L, scheduled(".MainActivity").getTriggerAtMs());
        } finally {
            server.stop();
        }

        // getNextScheduledAlarm consumes one alarm per call, so this empties the schedule and the
        // boot broadcast alone must put alarm 7 back.
        alarms().getScheduledAlarms().forEach(alarm -> alarms().getNextScheduledAlarm());
        newProcess();
        // Boot reschedules from the settings stored before the new process.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(host.app.getPackageName()));
        host.settle();
        assertEquals(7, alarmId(scheduled(".MainActivity")));
    }

    @Test
    public void soundPlaysWithItsDurationTimerAndStops() throws Exception {
        // The last argument, 30, gives the play a duration, so a timer is scheduled that the later
        // fire runs.
        run("EightBridge.playSound [\"alarm_zenith.m4a\", \"nature\", 0.5, 0, 30]");
        assertEquals("started", event("SoundPlayer.Update").getString("state"));
        // The playing state is reached through reflection, from the sound player's looping player
        // to its current MediaPlayer.
        java.lang.reflect.Field loop = SoundPlayer.class.getDeclaredField("mMediaPlayer");
        loop.setAccessible(true);
        java.lang.reflect.Field player = LoopMediaPlayer.class.getDeclaredField("mCurrentPlayer");
        player.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) player.get(loop.get(SoundPlayer.getInstance()))).isPlaying());
        // The fire runs the duration timer, so the sound ends and reports finished.
        run("EightBridge.setSoundVolume [0.2]", "fire");
        assertEquals("finished", event("SoundPlayer.Update").getString("state"));
        // A play without a duration, or a stop, drops the timer of the timed play before it.
        run("EightBridge.playSound [\"alarm_zenith.m4a\", \"nature\", 0.5, 0, 30]", "EightBridge.playSound [\"alarm_awareness.m4a\", \"nature\", 0.5, 1, 0]");
        // No timer remains after the untimed play.
        assertNull(scheduled(".SoundPlayerService"));
        run("EightBridge.playSound [\"alarm_zenith.m4a\", \"nature\", 0.5, 1, 30]");
        java.lang.reflect.Field next = LoopMediaPlayer.class.getDeclaredField("mNextPlayer");
        next.setAccessible(true);
        // The player prepared as the next loop is captured before the stop, to check that stopping
        // ends it too.
        android.media.MediaPlayer prepared = (android.media.MediaPlayer) next.get(loop.get(SoundPlayer.getInstance()));
        run("EightBridge.stopSound");
        assertEquals("stopped", event("SoundPlayer.Update").getString("state"));
        assertNull(scheduled(".SoundPlayerService"));
        // Stopping released the prepared next player as well, leaving it in the END state.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(prepared).getState());
    }

    @Test
    public void deviceWifiConnectsToTheOnlyOpenEightNetwork() throws Exception {
        // eight-12ab is the only open network named eight, since eight-99 is secured and Cafe has
        // another name, so the module joins it without asking and reports automatic.
        run("wifi Home", "scan eight-12ab [ESS]; eight-99 [WPA2-PSK][ESS]; Cafe [ESS]", "EightBridge.connectToDeviceWifi", "permission grant");
        // The answer arrives after the permission grant, so it is read as the last heard entry.
        JSONObject result = new JSONObject(heard.get(heard.size() - 1).getString("resolve"));
        assertTrue(result.getBoolean("automatic"));
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        // The stored SSID is wrapped in quotes, as WifiManager configurations require.
        assertEquals("\"eight-12ab\"", wifi.getConfiguredNetworks().get(0).SSID);

        // This scan offers no single choice, so the answer lacks automatic.
        run("scan eight-1 [ESS]; EIGHT-2 [ESS]", "EightBridge.connectToDeviceWifi");
        result = new JSONObject(heard.get(heard.size() - 1).getString("resolve"));
        assertFalse(result.has("automatic"));

        // A scan that does not start, and so finds nothing, still answers.
        shadowOf(wifi).setScanResults(new java.util.ArrayList<>());
        shadowOf(wifi).setStartScanSucceeds(false);
        int answers = heard.size();
        run("EightBridge.connectToDeviceWifi");
        // Exactly one answer is added even though the scan never started.
        assertEquals(answers + 1, heard.size());
        assertFalse(new JSONObject(heard.get(answers).getString("resolve")).has("automatic"));
    }

    @Test
    public void deviceInfoAndHealthKitAnswers() throws Exception {
        // The older module answers version, code and battery itself, and its sync resolves false.
        assertEquals("1.0.0", run("EightBridge.getVersionName").getString("resolve"));
        assertEquals("1", run("EightBridge.getVersionCode").getString("resolve"));
        assertEquals("{}", run("EightBridge.getBatteryInfo").getString("resolve"));
        assertEquals("false", run("EightBridge.syncHealthKit").getString("resolve"));
        // A push to the older messaging service without a type opens with sleepDataReady.
        run("push .EightMessagingService {\"title\":\"Old\",\"notificationId\":\"2\"}");
        assertEquals("Old", String.valueOf(host.notification(2).extras.getCharSequence(Notification.EXTRA_TITLE)));
        run("tap 2", "wait 1");
        assertEquals("sleepDataReady", event("Notification.Open").getString("type"));
    }

    @Test
    public void olderSettingsAndCalendarRules() throws Exception {
        AlarmSettings settings = new AlarmSettings("{\"alarms\":[{\"id\":7.9,\"hour\":6,\"minute\":0,\"smart\":true,\"minutesRange\":0}]}");
        AlarmSettings.Alarm alarm = settings.alarms.get(0);
        // A fractional id is cut to its integer part: 7.9 becomes 7.
        assertEquals(7, alarm.id);
        assertEquals(0, new AlarmSettings("{}").alarms.size());
        // An alarm without minutesRange takes 30.
        assertEquals(30, new AlarmSettings("{\"alarms\":[{}]}").alarms.get(0).minutesRange);

        // An alarm due within its tolerance counts as past and moves to the next day.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 10);
        alarm.hour = soon.get(Calendar.HOUR_OF_DAY);
        alarm.minute = soon.get(Calendar.MINUTE);
        Calendar next = EightAlarm.getInstance().toCalendar(alarm, 0);
        // With 30 minutes of tolerance, an alarm 10 minutes ahead counts as past, so its date
        // moves one day past the one computed without tolerance.
        Calendar pushed = EightAlarm.getInstance().toCalendar(alarm, 30 * 60000);
        assertEquals(1, (pushed.getTimeInMillis() - next.getTimeInMillis()) / (24 * 3600000L));

        // A smart alarm that just triggered with range 0 takes 30 and is not rescheduled within it.
        alarm.enabled = true;
        EightAlarm.getInstance().setAlarmSettings(settings);
        // Scheduling the alarm due in 10 minutes replaces its 0 range with 30, so it counts as
        // past and lands more than 12 hours ahead.
        EightAlarm.getInstance().updateAlarmManager(host.app, alarm);
        assertEquals(30, alarm.minutesRange);
        assertTrue(scheduled(".MainActivity").getTriggerAtMs() > System.currentTimeMillis() + 12 * 3600000L);
    }
}
