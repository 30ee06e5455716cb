/*
 * Base of the Robolectric tests. Before each test it clears process singletons, empties the static
 * sessions and points lists on the Fitness class by reflection, and routes each line the React
 * bridge outputs into heard as JSON. It then builds a new host. Subclasses drive the app with run
 * and read replies and events back from heard, while alarms gives the shadow of the system
 * AlarmManager.
 */
package com.altazo.eight;

import android.app.AlarmManager;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the start command does, with a new process's state, and keeps what the
 * JavaScript side hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Bridge outputs in the order they arrive; run returns the newest, and event searches from the
     * end.
     */
    protected final List<JSONObject> heard = new ArrayList<>();
    protected Start.Host host;

    @Before
    public void startApp() throws Exception {
        newProcess();
        // A new device: Google Fit's store starts empty.
        for (String store : new String[]{"sessions", "points"}) {
            java.lang.reflect.Field field = com.google.android.gms.fitness.Fitness.class.getDeclaredField(store);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        // A line that is not JSON throws IllegalStateException from the output hook, failing the
        // test at that point.
        ReactInstanceManager.output = line -> {
            try {
                heard.add(new JSONObject(line));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        host = new Start.Host();
    }

    /** Drops the singletons that a process keeps, as a restart would. */
    protected static void newProcess() throws Exception {
        // Each listed class is expected to hold a static field named instance; nulling it drops
        // that object, and a missing class or field throws and fails setup.
        for (String name : new String[]{"alarm.EightAlarmManager", "EightAPI", "healthkit.GoogleFit",
                "permissions.PermissionsManager", "events.SoundPlayer", "SoundPlayer", "EightAlarm",
                "wifi.WiFiConnectionManager"}) {
            java.lang.reflect.Field field = Class.forName("com.altazo.eight." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field monitor = Class.forName("com.dranebex.ui.KusUiServiceLocator").getDeclaredField("networkMonitor");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }

    /** Runs host lines and bridge calls, and returns the last thing heard. */
    protected JSONObject run(String... lines) throws Exception {
        for (String line : lines) host.run(line);
        // Returns null only when nothing has been heard at all; otherwise it returns the newest
        // entry, which may predate these lines if they produced no output.
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    protected JSONObject event(String name) throws Exception {
        // Searches newest first, so the latest event of that name wins; returns its data object,
        // or null when there is none.
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (name.equals(heard.get(i).optString("event"))) return heard.get(i).getJSONObject("data");
        }
        return null;
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }
}
