// Stand-in for React Native's host (not served for the JVM): this app exports no native views.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
