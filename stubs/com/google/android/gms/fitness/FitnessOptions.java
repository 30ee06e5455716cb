// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.HashMap;
import java.util.Map;

public final class FitnessOptions {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    final Map<DataType, Integer> access;

    private FitnessOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<DataType, Integer> access = new HashMap<>();

        public Builder addDataType(DataType type, int accessType) {
            access.merge(type, accessType, Math::max);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(access);
        }
    }
}
