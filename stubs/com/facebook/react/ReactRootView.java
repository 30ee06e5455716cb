// Stand-in for React Native's host (not served for the JVM): the root view the JavaScript side draws in.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }
}
