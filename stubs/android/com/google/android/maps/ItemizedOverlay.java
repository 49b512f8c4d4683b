/*
 * Stand-in for Google Maps v1: an overlay of marked items that share one marker drawable.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** Puts the drawable's bottom centre on the point. */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    /** The real overlay reads the items again here; nothing is drawn, so nothing is read. */
    protected final void populate() {
    }

    protected abstract Item createItem(int i);

    public abstract int size();
}
