// Stand-in for Google Play services: hears each fix of the fused location provider.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
