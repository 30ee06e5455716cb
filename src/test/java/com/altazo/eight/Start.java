package com.altazo.eight;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity through MainApplication under Robolectric and plays the
 * JavaScript side and the host. Each input line is one bridge call, `Module.method [json args]`,
 * or a host line (see the README). What the app sends back is printed as JSON lines.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        // The test runs in Robolectric's own class loader: the input goes to it as a property.
        if (args.length > 0) System.setProperty("start.input", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.err;
        }
        Host host = new Host(Robolectric.buildActivity(MainActivity.class).setup());
        String file = System.getProperty("start.input");
        BufferedReader input = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                host.run(line.trim());
            } catch (Throwable error) {
                System.out.println(new JSONObject().put("line", line).put("error", String.valueOf(error)));
            }
        }
    }

    /** The host's part: the bridge calls, and what a phone would do. */
    static class Host {
        final ActivityController<MainActivity> activity;
        final Context app = RuntimeEnvironment.getApplication();

        Host(ActivityController<MainActivity> activity) {
            this.activity = activity;
            idle();
        }

        ReactInstanceManager bridge() {
            return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        }

        void run(String line) throws Exception {
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "wait":
                    advance(Math.round(Double.parseDouble(rest) * 1000));
                    break;
                case "screen":
                    Activity top = activity.get();
                    printViews(top.getWindow().getDecorView(), top.getClass().getSimpleName());
                    break;
                default:
                    bridge().call(line);
                    idle();
            }
        }

        /** Runs the clock forward, running what falls due on the main looper. */
        void advance(long ms) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            idle();
        }

        void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }

        static void printViews(View view, String screen) {
            StringBuilder texts = new StringBuilder();
            collect(view, texts);
            System.out.println("{\"screen\":" + JSONObject.quote(screen) + ",\"views\":[" + texts + "]}");
        }

        private static void collect(View view, StringBuilder texts) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                if (texts.length() > 0) texts.append(',');
                texts.append(JSONObject.quote(((TextView) view).getText().toString()));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
