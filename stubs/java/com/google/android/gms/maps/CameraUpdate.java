/*
 * Stand-in for Google Maps (Play services), a map renderer that cannot be had here: it draws
 * nothing and keeps what it is given, so a run can read it. Named in the README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    public final LatLng target;
    /** null when the update keeps the zoom. */
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
