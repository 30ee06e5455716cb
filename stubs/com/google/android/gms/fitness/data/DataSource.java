// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final int type;
    private final DataType dataType;
    private final String appPackageName;
    private final String streamName;
    private final Device device;

    private DataSource(Builder builder) {
        type = builder.type;
        dataType = builder.dataType;
        appPackageName = builder.appPackageName;
        streamName = builder.streamName;
        device = builder.device;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Device getDevice() {
        return device;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getStreamIdentifier() {
        return (type == TYPE_RAW ? "raw" : "derived") + ":" + dataType.getName() + ":" + appPackageName + ":" + streamName;
    }

    public static final class Builder {
        private int type;
        private DataType dataType;
        private String appPackageName = "";
        private String streamName = "";
        private Device device;

        public Builder setType(int type) { this.type = type; return this; }
        public Builder setDataType(DataType dataType) { this.dataType = dataType; return this; }
        public Builder setAppPackageName(String name) { this.appPackageName = name; return this; }
        public Builder setAppPackageName(Context context) { return setAppPackageName(context.getPackageName()); }
        public Builder setStreamName(String streamName) { this.streamName = streamName; return this; }
        public Builder setDevice(Device device) { this.device = device; return this; }

        /**
         * Builds without checks, where Fit's builder rejects a source whose data type was never
         * set.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
