// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {
    private final String identifier;
    private final String name;
    private final String activity;
    private final long startMs;
    private final long endMs;

    private Session(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        activity = builder.activity;
        startMs = builder.startMs;
        endMs = builder.endMs;
    }

    public String getIdentifier() { return identifier; }
    public String getName() { return name; }
    public String getActivity() { return activity; }
    public long getStartTime(TimeUnit unit) { return unit.convert(startMs, TimeUnit.MILLISECONDS); }
    public long getEndTime(TimeUnit unit) { return unit.convert(endMs, TimeUnit.MILLISECONDS); }

    public static final class Builder {
        private String identifier;
        private String name;
        private String activity;
        private long startMs;
        private long endMs;

        public Builder setIdentifier(String identifier) { this.identifier = identifier; return this; }
        public Builder setName(String name) { this.name = name; return this; }
        /**
         * Ignores the description, which Fit's session keeps and returns from getDescription.
         */
        public Builder setDescription(String description) { return this; }
        public Builder setActivity(String activity) { this.activity = activity; return this; }
        public Builder setStartTime(long time, TimeUnit unit) { startMs = unit.toMillis(time); return this; }
        public Builder setEndTime(long time, TimeUnit unit) { endMs = unit.toMillis(time); return this; }

        /**
         * Builds without checks, where Fit's builder requires a start time to be set.
         */
        public Session build() {
            return new Session(this);
        }
    }
}
