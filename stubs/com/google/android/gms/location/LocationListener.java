package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener (Play services are not served): hears
 * location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
