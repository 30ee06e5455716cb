// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    /** Input type to the aggregate type it is read as. */
    public final Map<DataType, DataType> aggregates;
    public final long bucketByTimeMs;
    public final long minSegmentMs;
    public final long startMs;
    public final long endMs;

    private DataReadRequest(Builder builder) {
        aggregates = builder.aggregates;
        bucketByTimeMs = builder.bucketByTimeMs;
        minSegmentMs = builder.minSegmentMs;
        startMs = builder.startMs;
        endMs = builder.endMs;
    }

    public static final class Builder {
        private final Map<DataType, DataType> aggregates = new LinkedHashMap<>();
        private long bucketByTimeMs;
        private long minSegmentMs = -1;
        private long startMs;
        private long endMs;

        public Builder aggregate(DataSource source, DataType output) { aggregates.put(source.getDataType(), output); return this; }
        public Builder aggregate(DataType input, DataType output) { aggregates.put(input, output); return this; }
        public Builder bucketByTime(int duration, TimeUnit unit) { bucketByTimeMs = unit.toMillis(duration); return this; }
        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) { minSegmentMs = unit.toMillis(minDuration); return this; }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        /** A range must start after the epoch and end after its start. */
        public DataReadRequest build() {
            // Checks only the range. Fit's builder also rejects a request with no data types, and
            // one that aggregates without a bucketing strategy.
            if (startMs <= 0 || endMs <= startMs) throw new IllegalStateException("Invalid time range " + startMs + " to " + endMs);
            return new DataReadRequest(this);
        }
    }
}
