/*
 * Holds one alarm's configuration and nests its thermal and vibration sub-settings. fromJSON fills
 * every field from a JSON object, using defaults for missing keys, and toJSON writes the same
 * fields back. toWritableMap builds the map handed to JavaScript through the React Native bridge.
 * Only toWritableMap carries the runtime snoozing flag. The nested objects are final and are
 * filled in place, never replaced.
 */
package com.altazo.eight.alarm;

import android.util.Log;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettings {
  public String id;
  public boolean enabled;
  public boolean smart;
  public int minutesRange;
  public boolean vibrate;
  public boolean crescendo;
  public String sound;
  final AlarmThermalSettings thermalSettings = new AlarmThermalSettings();
  final AlarmVibrationSettings vibrationSettings = new AlarmVibrationSettings();
  public int minute;
  public int hour;
  public boolean repeat;
  /**
   * Seven flags indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday; every day starts
   * selected.
   */
  public boolean[] schedule = new boolean[]{true, true, true, true, true, true, true};
  /**
   * Runtime only: toJSON never writes it and fromJSON never reads it, so it reaches JavaScript
   * only through toWritableMap.
   */
  public transient boolean snoozing;

  public void fromJSON(JSONObject json) {
    id = json.optString("id", "0");
    enabled = json.optBoolean("enabled", false);
    smart = json.optBoolean("smart", false);
    // Read as a double and truncated, so numbers that arrive as decimals still load; for example
    // 45.0 becomes 45.
    minutesRange = (int) json.optDouble("minutesRange", 60);
    vibrate = json.optBoolean("vibrate", true);
    crescendo = json.optBoolean("crescendo", true);
    sound = json.optString("sound", "alarm_zenith.m4a");

    // A flat thermalMode key, when present, seeds the thermal settings, and only "cold" or "warm"
    // turns them on. It is read before the nested thermalSettings object, so that object wins when
    // both exist.
    String oldThermalMode = json.optString("thermalMode", null);
    if (oldThermalMode != null) {
      Log.d("Alarm", "Upgraded alarm thermal mode: " + oldThermalMode);
      thermalSettings.enabled = "cold".equals(oldThermalMode) || "warm".equals(oldThermalMode);
      thermalSettings.mode = oldThermalMode;
    }

    JSONObject settingsJson = json.optJSONObject("thermalSettings");
    if (settingsJson != null) {
      thermalSettings.fromJSON(settingsJson);
    }

    settingsJson = json.optJSONObject("vibrationSettings");
    if (settingsJson != null) {
      vibrationSettings.fromJSON(settingsJson);
    }

    hour = (int) json.optDouble("hour", 0);
    minute = (int) json.optDouble("minute", 0);
    repeat = json.optBoolean("repeat", false);

    // Without a schedule array the current flags are kept; with one, any missing entry becomes
    // false.
    JSONArray schedule = json.optJSONArray("schedule");
    if (schedule != null) {
      for (int i = 0; i < 7; i++) {
        this.schedule[i] = schedule.optBoolean(i, false);
      }
    }
  }

  /**
   * Writes the nested thermalSettings object and no thermalMode key, so reading this output back
   * never takes the flat-key branch of fromJSON.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("enabled", enabled);
    json.put("smart", smart);
    json.put("minutesRange", minutesRange);
    json.put("vibrate", vibrate);
    json.put("crescendo", crescendo);
    json.put("sound", sound);
    json.put("hour", hour);
    json.put("minute", minute);
    json.put("repeat", repeat);
    JSONArray schedule = new JSONArray();
    for (int i = 0; i < 7; i++) {
      schedule.put(i, this.schedule[i]);
    }
    json.put("schedule", schedule);
    json.put("thermalSettings", thermalSettings.toJSON());
    json.put("vibrationSettings", vibrationSettings.toJSON());
    return json;
  }

  public WritableMap toWritableMap() {
    WritableMap map = new WritableNativeMap();
    map.putString("id", id);
    map.putBoolean("enabled", enabled);
    map.putBoolean("smart", smart);
    map.putInt("minutesRange", minutesRange);
    map.putBoolean("vibrate", vibrate);
    map.putBoolean("crescendo", crescendo);
    map.putString("sound", sound);
    map.putInt("hour", hour);
    map.putInt("minute", minute);
    map.putBoolean("repeat", repeat);
    WritableArray scheduleArray = new WritableNativeArray();
    for (int i = 0; i < 7; i++) {
      scheduleArray.pushBoolean(schedule[i]);
    }
    map.putArray("schedule", scheduleArray);
    map.putBoolean("snoozing", snoozing);
    map.putMap("thermalSettings", thermalSettings.toWritableMap());
    map.putMap("vibrationSettings", vibrationSettings.toWritableMap());
    return map;
  }
}
