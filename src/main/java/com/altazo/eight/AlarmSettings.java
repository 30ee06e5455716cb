/*
 * Parses a JSON document with an optional "alarms" array into a list of mutable Alarm records,
 * filling each missing field with a fixed default. EightAlarm reads these records to schedule and
 * play alarms, and may write back a corrected minutesRange into them.
 */
package com.altazo.eight;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettings {

    /**
     * Holds alarms in JSON array order; it stays empty for the no-argument constructor or when the
     * JSON has no "alarms" array.
     */
    ArrayList<Alarm> alarms = new ArrayList<>();

    public class Alarm {
        public int id;
        public boolean enabled;
        public boolean smart;
        public int minutesRange;
        public boolean vibrate;
        public String sound;
        public int hour;
        public int minute;
        /**
         * Index 0 is Sunday through 6 Saturday, matching toCalendar's DAY_OF_WEEK - 1; all days
         * stay true when the JSON has no schedule array.
         */
        public boolean[] schedule = new boolean[] { true, true, true, true, true, true, true };
        public boolean repeat;
    }

    public AlarmSettings() {
    }

    /**
     * Throws JSONException if the text is not a JSON object or an "alarms" element is not an
     * object.
     */
    public AlarmSettings(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray array = root.optJSONArray("alarms");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Alarm alarm = parseAlarm(array.getJSONObject(i));
                alarms.add(alarm);
            }
        }
    }

    private Alarm parseAlarm(JSONObject jsonObject) {
        Alarm alarm = new Alarm();
        // Numbers are read as double and truncated, so an id of 7.9 becomes 7.
        alarm.id = (int) jsonObject.optDouble("id", 0);
        alarm.enabled = jsonObject.optBoolean("enabled", false);
        alarm.smart = jsonObject.optBoolean("smart", false);
        alarm.minutesRange = jsonObject.optInt("minutesRange", 30);
        alarm.vibrate = jsonObject.optBoolean("vibrate", true);
        alarm.sound = jsonObject.optString("sound", "alarm_zenith.m4a");
        alarm.hour = (int) jsonObject.optDouble("hour", 0);
        alarm.minute = (int) jsonObject.optDouble("minute", 0);
        alarm.repeat = jsonObject.optBoolean("repeat", false);
        JSONArray schedule = jsonObject.optJSONArray("schedule");
        if (schedule != null) {
            // Only the first seven entries are read; absent or non-boolean entries become false,
            // so a schedule of [true] leaves Monday to Saturday false.
            for (int i = 0; i < 7; i++) {
                // TODO initializing week days with false vs true,
                // depending on alarm.repeat?
                // If we had other places storing alarm settings
                // we should stop and revisit this.
                alarm.schedule[i] = schedule.optBoolean(i, false);
            }
        }
        return alarm;
    }

}
