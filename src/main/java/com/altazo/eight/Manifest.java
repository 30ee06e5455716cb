/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.altazo.eight;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.altazo.eight.permission.C2D_MESSAGE";
    }
}
