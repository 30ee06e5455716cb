// Stand-in for React Native's host (not served for the JVM): shows the root view and starts the
// React instance, whose native modules come from the application's ReactNativeHost.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public void onCreate(Bundle savedInstanceState) {
        activity.setContentView(createRootView());
        getReactNativeHost().getReactInstanceManager().onHostResume(activity);
    }

    public void onResume() {
        getReactNativeHost().getReactInstanceManager().onHostResume(activity);
    }

    public void onDestroy() {
        getReactNativeHost().getReactInstanceManager().onHostDestroy(activity);
    }
}
