// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource source;
    private final long startMs;
    private final long endMs;
    private final Map<Field, Object> values;

    private DataPoint(DataSource source, long startMs, long endMs, Map<Field, Object> values) {
        this.source = source;
        this.startMs = startMs;
        this.endMs = endMs;
        this.values = values;
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return source;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return new Value(values.get(field));
    }

    public static final class Builder {
        private final DataSource source;
        private long startMs;
        private long endMs;
        private final Map<Field, Object> values = new HashMap<>();

        Builder(DataSource source) {
            this.source = source;
        }

        /**
         * Times are kept in whole milliseconds, so an interval given in finer units loses its
         * sub-millisecond part, unlike the Fit library, which keeps nanoseconds.
         */
        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        public Builder setField(Field field, int value) { values.put(field, value); return this; }
        public Builder setField(Field field, float value) { values.put(field, value); return this; }
        public Builder setField(Field field, String value) { values.put(field, value); return this; }

        public DataPoint build() {
            return new DataPoint(source, startMs, endMs, values);
        }
    }
}
