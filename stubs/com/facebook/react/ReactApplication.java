// Stand-in for React Native's host (not served for the JVM): the members this app calls.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
