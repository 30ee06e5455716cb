// Stand-in for React Native's host (not served for the JVM): the members this app calls.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    java.util.HashMap<String, Object> toHashMap();
}
