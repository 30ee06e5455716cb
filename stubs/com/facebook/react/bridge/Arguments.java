// Stand-in for React Native's host (not served for the JVM): creates bridge values, and converts
// them to and from JSON, the form in which the start plays the JavaScript side.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Arguments {
    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** A Java map, with maps and lists inside, as a bridge map. */
    @SuppressWarnings("unchecked")
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.values.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof java.util.List) {
            WritableNativeArray array = new WritableNativeArray();
            for (Object item : (java.util.List<Object>) value) array.values.add(fromJava(item));
            return array;
        }
        return value;
    }

    /** A bridge value as Java maps and lists, as ReadableMap.toHashMap gives it. */
    static Object toJava(Object value) {
        if (value instanceof WritableNativeMap) return ((WritableNativeMap) value).toHashMap();
        if (value instanceof WritableNativeArray) {
            java.util.ArrayList<Object> list = new java.util.ArrayList<>();
            for (Object item : ((WritableNativeArray) value).values) list.add(toJava(item));
            return list;
        }
        return value;
    }

    /** A bridge value as JSON: maps and arrays become JSON objects and arrays. */
    public static Object toJson(Object value) {
        try {
            if (value instanceof WritableNativeMap) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : ((WritableNativeMap) value).values.entrySet()) {
                    json.put(entry.getKey(), toJson(entry.getValue()));
                }
                return json;
            }
            if (value instanceof WritableNativeArray) {
                JSONArray json = new JSONArray();
                for (Object item : ((WritableNativeArray) value).values) {
                    json.put(toJson(item));
                }
                return json;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** A JSON value as the bridge passes it to Java: objects become maps, arrays arrays. */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            return new WritableNativeMap((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            WritableNativeArray array = new WritableNativeArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                array.values.add(fromJson(((JSONArray) json).opt(i)));
            }
            return array;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
