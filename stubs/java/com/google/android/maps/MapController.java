// Stand-in for the Google Maps v1 add-on: only the members this app calls.
package com.google.android.maps;

public class MapController {
	public GeoPoint center;
	public int latSpanE6, lonSpanE6;

	/**
	 * Only stores the point; the real controller animates the map over to it.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
