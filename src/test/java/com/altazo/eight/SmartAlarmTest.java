/*
 * Tests the smart alarm and the session paging of EightAPI against a local API server that returns
 * sessions two per page. Setting a smart alarm schedules the display service at the alarm time and
 * the smart service one range earlier; firing the smart service asks the API for a suggested time,
 * then moves or keeps the display alarm, and retries after a failed request. Direct calls on
 * EightAPI check the session limit, error answers, the unconfigured case and ISO 8601 date round
 * trips.
 */
package com.altazo.eight;

import android.content.Intent;

import com.altazo.eight.healthkit.SleepSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import servers.EightApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class SmartAlarmTest extends AppTest {
    private EightApiServer server;

    /** A server holding sessions that start at the given times, each of the given stages. */
    private String serve(long[] starts, String stages) throws Exception {
        // Each session is named s plus its index and gets its own copy of the same stages.
        JSONArray sessions = new JSONArray();
        for (int i = 0; i < starts.length; i++) {
            sessions.put(new JSONObject().put("id", "s" + i).put("ts", EightAPI.getISO8601StringForDate(new Date(starts[i])))
                    .put("stages", new JSONArray(stages)));
        }
        // pageSize 2 makes the server split its sessions into pages, which the paging test relies
        // on.
        server = new EightApiServer(new JSONObject().put("userId", "u1").put("token", "t1").put("pageSize", 2).put("sessions", sessions));
        String url = server.start(0);
        run("RNSystemModule.configureAPI [\"" + url + "\", \"u1\", \"me@example.com\", \"t1\"]");
        return url;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private long triggerOf(String target) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Matches by the end of the full class name; -1 means no alarm targets it.
            if (intent.getComponent().getClassName().endsWith(target)) return alarm.getTriggerAtMs();
        }
        return -1;
    }

    private void setSmartAlarmAt(long at) throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(at);
        // Only hour and minute are sent, so the seconds of the given time are dropped; the range
        // is 60 minutes.
        run("RNAlarmModule.set [" + JSONObject.quote("{\"id\":\"a1\",\"enabled\":true,\"smart\":true,\"minutesRange\":60,\"hour\":"
                + c.get(java.util.Calendar.HOUR_OF_DAY) + ",\"minute\":" + c.get(java.util.Calendar.MINUTE) + "}") + "]");
    }

    @Test
    public void smartBroadcastMovesTheAlarmToTheLastLightSleep() throws Exception {
        long deadline = System.currentTimeMillis() + 5 * 3600000L;
        long asleep = deadline - 3 * 3600000L;
        // deep 2 h, then light 40 min, then rem: light ends 40 minutes before the deadline's window end.
        serve(new long[]{asleep}, "[{\"stage\":\"deep\",\"duration\":7200},{\"stage\":\"light\",\"duration\":2400},{\"stage\":\"rem\",\"duration\":7200}]");
        setSmartAlarmAt(deadline);
        long alarm = triggerOf("EightAlarmDisplayService");
        // The smart service is scheduled one range, 60 minutes, before the alarm.
        assertEquals(alarm - 3600000L, triggerOf("EightSmartAlarmService"));

        run("fire");
        // Light sleep ends 7200 + 2400 = 9600 s after falling asleep, 20 minutes before the
        // deadline and inside the 60-minute window.
        long lightEnd = asleep + (7200 + 2400) * 1000L;
        assertEquals(lightEnd, triggerOf("EightAlarmDisplayService"));
    }

    @Test
    public void noSuggestionKeepsTheDeadlineAndAFailedRequestRetriesInAMinute() throws Exception {
        serve(new long[]{System.currentTimeMillis() - 48 * 3600000L}, "[{\"stage\":\"light\",\"duration\":3600}]");
        setSmartAlarmAt(System.currentTimeMillis() + 5 * 3600000L);
        long alarm = triggerOf("EightAlarmDisplayService");
        run("fire");
        // The answer with a null suggestedTriggerTime sets the alarm at its own time again, with no retry.
        assertEquals(alarm / 60000, triggerOf("EightAlarmDisplayService") / 60000);
        // No smart alarm remains scheduled.
        assertEquals(-1, triggerOf("EightSmartAlarmService"));

        server.stop();
        // Cleared so the @After hook does not stop the server a second time.
        server = null;
        setSmartAlarmAt(System.currentTimeMillis() + 5 * 3600000L);
        long before = System.currentTimeMillis();
        run("fire");
        long retry = triggerOf("EightSmartAlarmService");
        // The failed request schedules the smart service again 60 seconds after the fire.
        assertTrue(retry >= before + 60000 && retry <= System.currentTimeMillis() + 60000);
    }

    private List<SleepSession> sessions(int limit) throws Exception {
        // Bridges the callback API to a future so the test can wait up to 10 seconds for the
        // answer.
        CompletableFuture<List<SleepSession>> result = new CompletableFuture<>();
        EightAPI.getInstance().getSessionsWithLimit(host.app, limit, new EightAPI.SessionListCallback() {
            @Override public void resolve(List<SleepSession> sessions) { result.complete(sessions); }
            @Override public void reject(Throwable error) { result.completeExceptionally(error); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void pagingStopsAtTheLimitOrWithoutNext() throws Exception {
        long now = System.currentTimeMillis();
        String url = serve(new long[]{now - 1, now - 2, now - 3, now - 4, now - 5}, "[]");
        // With pages of two, a limit of 3 stops after the second page, so 4 sessions come back.
        assertEquals(4, sessions(3).size());
        // A limit above the total ends when the last page has no next link, giving all 5.
        assertEquals(5, sessions(90).size());
        // A limit of 0 yields an empty list.
        assertEquals(0, sessions(0).size());
        // An error answer rejects rather than ending the list.
        run("RNSystemModule.configureAPI [\"" + url + "\", \"u1\", \"me@example.com\", \"expired\"]");
        try {
            sessions(3);
            fail();
        } catch (java.util.concurrent.ExecutionException expected) {
            // The expired token makes the server answer 401, and that status appears in the error
            // message.
            assertTrue(expected.getCause().getMessage().contains("401"));
        }
    }

    @Test
    public void unconfiguredApiRejectsAndDatesRoundTrip() throws Exception {
        CompletableFuture<Throwable> error = new CompletableFuture<>();
        EightAPI.getInstance().getUserSmartAlarm(host.app, new Date(), 30, new EightAPI.SmartAlarmResponseCallback() {
            @Override public void resolve(EightAPI.SmartAlarmResponse result) { error.complete(null); }
            @Override public void reject(Throwable e) { error.complete(e); }
        });
        // With no API configured, getUserSmartAlarm rejects with this message.
        assertEquals("API not configured", error.get(10, TimeUnit.SECONDS).getMessage());

        // Dates format in UTC with milliseconds.
        assertEquals("1970-01-01T00:00:00.000Z", EightAPI.getISO8601StringForDate(new Date(0)));
        Date date = new Date(1797579000123L);
        // A date with milliseconds survives formatting and parsing unchanged.
        assertEquals(date, EightAPI.getDateForISO8601String(EightAPI.getISO8601StringForDate(date)));
    }
}
