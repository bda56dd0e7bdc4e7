// Stand-in for Google Play services: how often fixes are wanted. The stand-in always asks the GPS
// provider, so only the interval is used.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
