/*
 * Holds the notification and location permission states reported to React Native, both starting as
 * NOT_DETERMINED. toWritableMap turns each state into a lowercase string for the JavaScript side.
 * Value equality over both fields lets callers detect a change before emitting an event.
 */
package com.altazo.eight.permissions;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Objects;

public class Permissions {
    private PermissionStatus notifications = PermissionStatus.NOT_DETERMINED;
    private PermissionStatus location = PermissionStatus.NOT_DETERMINED;

    public void setNotifications(PermissionStatus notifications) {
        this.notifications = notifications;
    }

    public void setLocation(PermissionStatus location) {
        this.location = location;
    }

    public PermissionStatus getLocation() {
        return location;
    }

    /**
     * A status with no case, here NOT_DETERMINED, falls through to "not-determined". A null status
     * would throw NullPointerException at the switch.
     */
    private String permissionStatusAsString(PermissionStatus status) {
        switch (status) {
            case DISABLED:
                return "disabled";
            case GRANTED:
                return "granted";
            case DENIED:
                return "denied";
        }
        return "not-determined";
    }

    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putString("notifications", permissionStatusAsString(notifications));
        map.putString("location", permissionStatusAsString(location));
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact class keeps equals symmetric if a subclass is ever compared.
        if (o == null || Permissions.class != o.getClass()) return false;
        Permissions that = (Permissions) o;
        return notifications == that.notifications &&
                location == that.location;
    }

    @Override
    public int hashCode() {
        return Objects.hash(notifications, location);
    }

    public enum PermissionStatus {
        NOT_DETERMINED, GRANTED, DENIED, DISABLED
    }
}
