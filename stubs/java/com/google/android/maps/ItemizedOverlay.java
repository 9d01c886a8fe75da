// Stand-in for the Google Maps v1 add-on: only the members this app calls; draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps class, exposes marker and populated items as public fields.
 */
public abstract class ItemizedOverlay extends Overlay {
	public final Drawable marker;
	public final List<OverlayItem> populated = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++)
			populated.add(createItem(i));
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();
}
