// Replacement for Google Fit (not served here), in memory: the members this app calls.
package com.google.android.gms.fitness.data;

public final class Device {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WATCH = 3;

    private final int type;

    public Device(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
