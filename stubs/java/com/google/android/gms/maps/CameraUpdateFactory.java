/*
 * Stand-in for Google Maps (Play services), a map renderer that cannot be had here: it draws
 * nothing and keeps what it is given, so a run can read it. Named in the README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
