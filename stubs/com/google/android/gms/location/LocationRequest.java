package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (Play services are not served): how often and
 * how precisely to locate.
 */
public final class LocationRequest {
    private long interval;
    private long fastestInterval;
    private int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
