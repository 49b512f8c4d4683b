/*
 * Stand-in for Google Maps v1: takes the map's centre and zoom level; no map is drawn.
 */
package com.google.android.maps;

public class MapController {
    public void animateTo(GeoPoint point) {
    }

    public int setZoom(int zoomLevel) {
        return zoomLevel;
    }
}
