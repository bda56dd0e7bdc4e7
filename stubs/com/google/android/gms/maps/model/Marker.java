// Stand-in for Google Play services: a marker on the map, shown as an ImageView holding its icon in
// the middle of the map's panel until it is removed.
package com.google.android.gms.maps.model;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Marker {

    private final ImageView view;

    /** Made by GoogleMap.addMarker. */
    public Marker(FrameLayout panel, MarkerOptions options) {
        view = new ImageView(panel.getContext());
        if (options.icon != null) {
            view.setImageBitmap(options.icon.bitmap);
        }
        view.setRotation(options.rotation);
        panel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
