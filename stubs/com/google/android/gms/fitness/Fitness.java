// Replacement for Google Fit (not served here), in memory: the members this app calls.
// Fit's store is one per device: the sessions and data points that apps insert, here in memory.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;
import java.util.List;

public final class Fitness {
    static final List<SessionInsertRequest> sessions = new ArrayList<>();
    static final List<DataPoint> points = new ArrayList<>();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context.getPackageName());
    }

    /** What the store holds, for the host: its sessions, and its data points by type. */
    public static String describe() {
        StringBuilder text = new StringBuilder("{\"sessions\":[");
        synchronized (points) {
            for (SessionInsertRequest request : sessions) {
                if (text.charAt(text.length() - 1) != '[') text.append(',');
                text.append(org.json.JSONObject.quote(request.session.getIdentifier() + " " + request.session.getName()));
            }
            java.util.Map<String, Integer> counts = new java.util.TreeMap<>();
            for (DataPoint point : points) counts.merge(point.getDataType().getName(), 1, Integer::sum);
            return text.append("],\"points\":").append(new org.json.JSONObject(counts)).append('}').toString();
        }
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
