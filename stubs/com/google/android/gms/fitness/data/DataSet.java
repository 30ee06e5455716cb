// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource source;
    private final List<DataPoint> points;

    private DataSet(DataSource source, List<DataPoint> points) {
        this.source = source;
        this.points = Collections.unmodifiableList(points);
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public DataSource getDataSource() {
        return source;
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }

    public static final class Builder {
        private final DataSource source;
        private final List<DataPoint> points = new ArrayList<>();

        Builder(DataSource source) {
            this.source = source;
        }

        /**
         * Adds the point without checking that its data source matches this set's, which Fit's
         * builder requires.
         */
        public Builder add(DataPoint point) {
            points.add(point);
            return this;
        }

        public DataSet build() {
            return new DataSet(source, points);
        }
    }
}
