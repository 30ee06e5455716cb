/*
 * Carries an alarm's vibration switch, power level, pattern id and duration, and converts them to
 * and from JSON and to a bridge map.
 */
package com.altazo.eight.alarm;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmVibrationSettings {
  public boolean enabled;
  public int powerLevel = 50;
  public int patternId = 0;
  public int duration = 300;

  /**
   * Numbers are read as doubles and truncated, so 72.9 loads as 72. Any missing key resets to its
   * field default, and enabled defaults to false.
   */
  public void fromJSON(JSONObject json) {
    enabled = json.optBoolean("enabled", false);
    powerLevel = (int) json.optDouble("powerLevel", 50);
    patternId = (int) json.optDouble("patternId", 0);
    duration = (int) json.optDouble("duration", 300);
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("enabled", enabled);
    json.put("powerLevel", powerLevel);
    json.put("patternId", patternId);
    json.put("duration", duration);
    return json;
  }

  public WritableMap toWritableMap() {
    WritableMap map = new WritableNativeMap();
    map.putBoolean("enabled", enabled);
    map.putInt("powerLevel", powerLevel);
    map.putInt("patternId", patternId);
    map.putInt("duration", duration);
    return map;
  }
}
