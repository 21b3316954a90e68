/*
 * Stand-in for Google Play services, a device service that cannot be had here: it reports the
 * services as available. Named in the README.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
