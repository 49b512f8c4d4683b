/*
 * Stand-in for Google Maps v1: one marked point with its title and snippet.
 */
package com.google.android.maps;

public class OverlayItem {
    public OverlayItem(GeoPoint point, String title, String snippet) {
    }
}
