// Stand-in for the Google Maps v1 add-on: only the members this app calls; no map is drawn.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
