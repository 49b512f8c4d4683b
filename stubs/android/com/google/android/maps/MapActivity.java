/*
 * Stand-in for Google Maps v1 (a vendor add-on renderer that no registry serves). Plain classes
 * with the members the app calls; the map itself is not drawn.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
