/*
 * Stand-in for Google Maps (Play services), a map renderer that cannot be had here: it draws
 * nothing and keeps what it is given, so a run can read it. Named in the README.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
