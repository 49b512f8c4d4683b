/*
 * Stand-in for Google Maps v1: keeps the map's centre and zoom level.
 */
package com.google.android.maps;

public class MapController {
    private GeoPoint mCenter;
    private int mZoom = 1;

    public void animateTo(GeoPoint point) {
        mCenter = point;
    }

    public int setZoom(int zoomLevel) {
        mZoom = Math.max(1, Math.min(21, zoomLevel));
        return mZoom;
    }
}
