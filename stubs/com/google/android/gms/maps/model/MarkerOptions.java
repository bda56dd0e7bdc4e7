// Stand-in for Google Play services: what a new marker looks like. The panel shows the icon turned
// by the rotation; anchor and flat change nothing there.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float rotation;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions rotation(float degrees) {
        rotation = degrees;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
