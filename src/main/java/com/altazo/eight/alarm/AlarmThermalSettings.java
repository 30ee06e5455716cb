/*
 * Carries an alarm's thermal on/off switch and mode string, which default to enabled and "cold",
 * and converts them to and from JSON and to a bridge map.
 */
package com.altazo.eight.alarm;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmThermalSettings {
  public boolean enabled = true;
  public String mode = "cold";

  /**
   * Keys missing from the object reset to those same defaults instead of keeping the current
   * values.
   */
  public void fromJSON(JSONObject json) {
    enabled = json.optBoolean("enabled", true);
    mode = json.optString("mode", "cold");
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("enabled", enabled);
    json.put("mode", mode);
    return json;
  }

  public WritableMap toWritableMap() {
    WritableMap map = new WritableNativeMap();
    map.putBoolean("enabled", enabled);
    map.putString("mode", mode);
    return map;
  }
}
