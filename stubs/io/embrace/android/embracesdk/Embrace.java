// Stand-in for Embrace's SDK (not served here): the members this app calls, written to the log.
package io.embrace.android.embracesdk;

import android.util.Log;

public class Embrace {
    private static final Embrace instance = new Embrace();

    public static Embrace getInstance() {
        return instance;
    }

    public void logBreadcrumb(String message) {
        Log.i("Embrace", message);
    }

    public void logError(String message) {
        Log.e("Embrace", message);
    }

    public void logError(Throwable error) {
        Log.e("Embrace", "error", error);
    }
}
