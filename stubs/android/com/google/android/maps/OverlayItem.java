/*
 * Stand-in for Google Maps v1: one marked point with its title and snippet.
 */
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }
}
