// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness;

public final class FitnessActivities {
    public static final String IN_VEHICLE = "in_vehicle";
    public static final String OTHER = "other";
    public static final String SLEEP = "sleep";
    public static final String SLEEP_AWAKE = "sleep.awake";
    public static final String SLEEP_DEEP = "sleep.deep";
    public static final String SLEEP_LIGHT = "sleep.light";
    public static final String SLEEP_REM = "sleep.rem";
    public static final String STILL = "still";
    public static final String UNKNOWN = "unknown";

    private FitnessActivities() {
    }
}
