// Stand-in for React Native's host (not served for the JVM): the members this app calls.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushString(String value);

    void pushInt(int value);

    void pushDouble(double value);

    void pushBoolean(boolean value);

    void pushMap(ReadableMap value);

    void pushArray(WritableArray value);
}
