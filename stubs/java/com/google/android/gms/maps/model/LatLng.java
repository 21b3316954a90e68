/*
 * Stand-in for Google Maps (Play services), a map renderer that cannot be had here: it draws
 * nothing and keeps what it is given, so a run can read it. Named in the README.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
