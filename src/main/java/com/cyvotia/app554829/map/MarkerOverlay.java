/*
 * Keeps an in-memory list of map markers, which ItemizedOverlay reads back through size and
 * createItem.
 */
package com.cyvotia.app554829.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Overlay that shows a list of markers on a map.
 *
 */
public final class MarkerOverlay extends ItemizedOverlay {
    private final ArrayList items = new ArrayList();

    public MarkerOverlay(Drawable marker) {
        // boundCenterBottom anchors the marker image at its bottom center over each map point.
        super(boundCenterBottom(marker));
    }

    public final void addItem(OverlayItem item) {
        items.add(item);
        // populate makes the overlay read the list again, so each added marker is picked up right
        // away.
        populate();
    }


    protected final OverlayItem createItem(int i) {
        return (OverlayItem) items.get(i);
    }

    public final int size() {
        return items.size();
    }
}
