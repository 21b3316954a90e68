/*
 * Stand-in for Google Maps (Play services), a map renderer that cannot be had here: it draws
 * nothing and keeps what it is given, so a run can read it. Named in the README.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
