/*
 * Stand-in for Google Maps v1: a point in microdegrees.
 */
package com.google.android.maps;

public class GeoPoint {
    public GeoPoint(int latitudeE6, int longitudeE6) {
    }
}
