// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {
    public final long startMs;
    public final long endMs;
    public final List<DataType> dataTypes;
    public final boolean allSessions;

    private DataDeleteRequest(Builder builder) {
        startMs = builder.startMs;
        endMs = builder.endMs;
        dataTypes = builder.dataTypes;
        allSessions = builder.allSessions;
    }

    public static final class Builder {
        private long startMs;
        private long endMs;
        private final List<DataType> dataTypes = new ArrayList<>();
        private boolean allSessions;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        public Builder addDataType(DataType type) { dataTypes.add(type); return this; }
        public Builder deleteAllSessions() { allSessions = true; return this; }

        /** A range must start after the epoch and end after its start. */
        public DataDeleteRequest build() {
            // Fit's builder also throws when nothing is marked for deletion, that is, no data
            // type, data source or delete-all flag. This build accepts such a request.
            if (startMs <= 0 || endMs <= startMs) throw new IllegalStateException("Invalid time range " + startMs + " to " + endMs);
            return new DataDeleteRequest(this);
        }
    }
}
