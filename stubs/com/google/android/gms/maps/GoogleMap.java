// Stand-in for Google Play services: the map of a SupportMapFragment. It draws no tiles; each
// marker shows as its icon on the fragment's panel, and markers and polylines are kept until clear().
package com.google.android.gms.maps;

import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final FrameLayout panel;
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();

    GoogleMap(FrameLayout panel) {
        this.panel = panel;
    }

    /** The panel draws no tiles, so every type looks the same. */
    public void setMapType(int type) {
    }

    /** There is no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(panel, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** The panel has no camera to move. */
    public void animateCamera(CameraUpdate update) {
    }

    /** Removes every marker from the panel and forgets the markers and polylines. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
    }
}
