// Stand-in for Google Play services: the fused location provider. It hands the request on to the
// device's LocationManager (GPS provider) and passes every fix it reports to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    /** Handed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        /** The caller must hold ACCESS_FINE_LOCATION. Fixes arrive on the main thread. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                // Abstract on older devices, so they stay.
                @SuppressWarnings("deprecation")
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            forwarders.put(listener, forwarder);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    forwarder, Looper.getMainLooper());
        }

        /** No more fixes reach the listener. */
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
            }
        }
    }
}
