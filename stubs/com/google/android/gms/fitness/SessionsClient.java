// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;


public class SessionsClient {
    public Task<Void> insertSession(SessionInsertRequest request) {
        synchronized (Fitness.points) {
            Fitness.sessions.add(request);
            for (DataSet dataSet : request.dataSets) {
                Fitness.points.addAll(dataSet.getDataPoints());
            }
        }
        return Tasks.forResult(null);
    }
}
