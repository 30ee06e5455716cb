// Stand-in for React Native's host (not served for the JVM): an array that the bridge hands to
// JavaScript, printed as JSON.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushInt(int value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushMap(ReadableMap value) { values.add(value); }
    @Override public void pushArray(WritableArray value) { values.add(value); }

    @Override
    public String toString() {
        return Arguments.toJson(this).toString();
    }
}
