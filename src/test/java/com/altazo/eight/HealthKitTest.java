/*
 * Drives the health module through the app's command runner against a local API server and an
 * in-memory fitness store, then reads the store back through Fitness.describe(). Each sleep test
 * first serves sessions and configures the API, and most then grant consent before syncing, so a
 * served session reaches the store only after consent. The served list always ends with an
 * incomplete session, which a sync must skip. A closing test builds the sleep data directly from a
 * parsed session to check how its stages become timed segments.
 */
package com.altazo.eight;

import com.altazo.eight.healthkit.GoogleFitSleepData;
import com.altazo.eight.healthkit.SleepSession;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

import servers.EightApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HealthKitTest extends AppTest {
    /**
     * Stage durations are in seconds and sum to 600 + 1200 + 300 + 900 = 3000, the length the
     * segment test expects from the session start to its end.
     */
    private static final String STAGES = "[{\"stage\":\"light\",\"duration\":600},{\"stage\":\"deep\",\"duration\":1200},"
            + "{\"stage\":\"awake\",\"duration\":300},{\"stage\":\"REM\",\"duration\":900}]";
    /**
     * Set by serveSessions and stopped after each test; it stays null in tests that serve nothing,
     * which the guard in stopServer allows.
     */
    private EightApiServer server;

    private void serveSessions() throws Exception {
        // The complete session s1 starts one night before the incomplete s2 that the overload
        // appends.
        serveSessions(new JSONArray().put(new JSONObject("{\"id\":\"s1\",\"ts\":\"2026-12-10T23:00:00.000Z\",\"stages\":" + STAGES + "}")));
    }

    /** The given sessions, and an incomplete one after them. */
    private void serveSessions(JSONArray sessions) throws Exception {
        // Appends to the caller's array, so the incomplete session is always last, and an empty
        // array yields a server holding only it.
        sessions.put(new JSONObject("{\"id\":\"s2\",\"ts\":\"2026-12-11T23:00:00.000Z\",\"incomplete\":true,\"stages\":" + STAGES + "}"));
        server = new EightApiServer(new JSONObject().put("userId", "u1").put("token", "t1").put("sessions", sessions));
        // Port 0 lets the server take a free port; the URL it returns is passed to configureAPI
        // with the same user id and token the server was built with.
        run("RNSystemModule.configureAPI [\"" + server.start(0) + "\", \"u1\", \"me@example.com\", \"t1\"]");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void enable() throws Exception {
        serveSessions();
        // The second command delivers the consent result; -1 is the value of Android's
        // Activity.RESULT_OK, whereas refusedConsentRejects500 passes 0.
        run("RNHealthKitModule.setHealthKitEnabled [true]", "result 6006 -1");
    }

    @Test
    public void consentEnablesAndSyncsCompleteSessions() throws Exception {
        // Another app's workout during s1: the app's syncs replace only its own data.
        host.loadFit(new JSONObject("{\"activities\":[{\"start\":\"2026-12-10T23:05:00.000Z\",\"end\":\"2026-12-10T23:45:00.000Z\",\"activity\":\"running\"}]}"));
        enable();
        // enable() discards run's result, so the answer to setHealthKitEnabled is looked up in the
        // heard log instead.
        assertEquals("true", heard.stream().filter(h -> h.optString("call").endsWith("setHealthKitEnabled")).findFirst().get().getString("resolve"));
        assertEquals("true", run("RNHealthKitModule.isHealthKitEnabled").getString("resolve"));
        String fit = Fitness.describe();
        // The sync done on consent wrote s1 and skipped the incomplete s2.
        assertTrue(fit, fit.contains("\"s1 ") && !fit.contains("\"s2 "));
        // Three segments come from the four stages of s1, because its awake stage writes none.
        assertTrue(fit, fit.contains("\"com.google.sleep.segment\":3"));
        assertEquals("true", run("RNHealthKitModule.syncHealthKit").getString("resolve"));
        // A second sync of the same sessions leaves the store exactly as it was, so a sync
        // replaces its data rather than appending.
        assertEquals(fit, Fitness.describe());
        // The other app's workout inside s1 survives both syncs.
        JSONArray workouts = run("RNHealthKitModule.getWorkoutInRange [{\"startDate\":\"2026-12-10T00:00:00.000Z\",\"endDate\":\"2026-12-11T00:00:00.000Z\"}]").getJSONArray("resolve");
        assertEquals("running", workouts.getJSONObject(0).getString("activityName"));

        // The new process and host start only from persisted state, so consent must have been
        // stored for this to read back true.
        newProcess();
        host = new Start.Host();
        assertEquals("true", run("RNHealthKitModule.isHealthKitEnabled").getString("resolve"));
    }

    @Test
    public void refusedConsentRejects500() throws Exception {
        // A result of 0, Activity.RESULT_CANCELED, refuses consent, and the call rejects with code
        // 500 instead of resolving.
        JSONObject refused = run("RNHealthKitModule.setHealthKitEnabled [true]", "result 6006 0").getJSONObject("reject");
        assertEquals("500", refused.getString("code"));
    }

    @Test
    public void stepsAndWorkoutsComeFromFit() throws Exception {
        host.loadFit(new JSONObject("{\"steps\":[{\"start\":\"2026-12-14T08:00:00.000Z\",\"end\":\"2026-12-14T09:00:00.000Z\",\"steps\":3200},"
                + "{\"start\":\"2026-12-14T17:00:00.000Z\",\"end\":\"2026-12-14T17:30:00.000Z\",\"steps\":800}],"
                + "\"activities\":[{\"start\":\"2026-12-14T17:30:00.000Z\",\"end\":\"2026-12-14T18:10:00.000Z\",\"activity\":\"running\",\"calories\":410.5,\"distance\":6200,\"device\":\"watch\"},"
                + "{\"start\":\"2026-12-14T19:00:00.000Z\",\"end\":\"2026-12-14T20:00:00.000Z\",\"activity\":\"still\"}]}"));
        enable();
        String range = "[{\"startDate\":\"2026-12-14T00:00:00.000Z\",\"endDate\":\"2026-12-15T00:00:00.000Z\"}]";
        JSONArray steps = run("RNHealthKitModule.getStepCountInInterval " + range).getJSONArray("resolve");
        // Both step intervals fall inside the day's range and are summed into the first entry:
        // 3200 + 800 = 4000.
        assertEquals(4000, steps.getJSONObject(0).getInt("steps"));
        JSONArray workouts = run("RNHealthKitModule.getWorkoutInRange " + range).getJSONArray("resolve");
        // Two activities lie in range but only one workout comes back; the still one is left out.
        assertEquals(1, workouts.length());
        assertEquals("running", workouts.getJSONObject(0).getString("activityName"));
        assertEquals(410.5, workouts.getJSONObject(0).getDouble("calories"), 0.01);
        assertEquals("Android Wear", workouts.getJSONObject(0).getString("source"));
        // A range without endDate rejects.
        assertTrue(run("RNHealthKitModule.getWorkoutInRange [{\"startDate\":\"2026-12-14T00:00:00.000Z\"}]").has("reject"));
        // A date without milliseconds is not read, and the request it would make rejects.
        String unread = "[{\"startDate\":\"2026-12-14T00:00:00Z\",\"endDate\":\"2026-12-15T00:00:00.000Z\"}]";
        JSONObject unreadSteps = run("RNHealthKitModule.getStepCountInInterval " + unread);
        assertTrue(unreadSteps.getString("call").endsWith("getStepCountInInterval") && unreadSteps.has("reject"));
        JSONObject unreadWorkouts = run("RNHealthKitModule.getWorkoutInRange " + unread);
        assertTrue(unreadWorkouts.getString("call").endsWith("getWorkoutInRange") && unreadWorkouts.has("reject"));
    }

    @Test
    public void deleteRemovesTheSessionsTimeRange() throws Exception {
        enable();
        // Deleting by id clears both the session and the segments in its time range.
        assertEquals("true", run("RNHealthKitModule.deleteSessionWithId [\"s1\"]").getString("resolve"));
        String fit = Fitness.describe();
        assertFalse(fit, fit.contains("s1"));
        assertFalse(fit, fit.contains("sleep.segment"));
    }

    @Test
    public void disabledSyncResolvesWithoutWriting() throws Exception {
        serveSessions();
        assertEquals("true", run("RNHealthKitModule.syncHealthKit").getString("resolve"));
        // Without consent the sync still resolves true but writes nothing, leaving the store
        // empty.
        assertEquals("{\"sessions\":[],\"points\":{}}", Fitness.describe());
    }

    @Test
    public void aSyncOfOnlyIncompleteSessionsResolvesWithoutWriting() throws Exception {
        // The empty array leaves only the incomplete session on the server.
        serveSessions(new JSONArray());
        run("RNHealthKitModule.setHealthKitEnabled [true]", "result 6006 -1");
        assertEquals("true", run("RNHealthKitModule.syncHealthKit").getString("resolve"));
        assertEquals("{\"sessions\":[],\"points\":{}}", Fitness.describe());
    }

    @Test
    public void sleepStagesMapToSegmentsLaidEndToEnd() throws Exception {
        SleepSession session = new SleepSession().parseJSON(new JSONObject("{\"id\":\"s1\",\"ts\":\"2026-12-10T23:00:00.000Z\",\"stages\":" + STAGES + "}"));
        GoogleFitSleepData data = new GoogleFitSleepData(host.app, session);
        // The end is the start plus every stage duration, awake included: 3000 s, or 3,000,000 ms.
        assertEquals(session.ts.getTime() + 3000 * 1000L, data.getEndTimeInMs());
        List<DataPoint> points = data.getDataSet().getDataPoints();
        // Four stages give three points because the awake stage makes none.
        assertEquals(3, points.size());
        // The segment types follow the stage order light, deep, REM.
        assertEquals(4, points.get(0).getValue(Field.FIELD_SLEEP_SEGMENT_TYPE).asInt());
        assertEquals(5, points.get(1).getValue(Field.FIELD_SLEEP_SEGMENT_TYPE).asInt());
        assertEquals(6, points.get(2).getValue(Field.FIELD_SLEEP_SEGMENT_TYPE).asInt());
        // The awake stage leaves a gap of its length.
        assertEquals(points.get(1).getEndTime(TimeUnit.MILLISECONDS) + 300000, points.get(2).getStartTime(TimeUnit.MILLISECONDS));
    }
}
