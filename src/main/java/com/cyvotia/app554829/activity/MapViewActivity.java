/*
 * Shows a fullscreen map centred on the "lat" and "long" string extras, with one marker titled by
 * "caption". The coordinates are kept in fields so the menu's find-address item can
 * reverse-geocode them and open the first address in a geo: view intent. Returning from request
 * code 9000 finishes the activity.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.map.MarkerOverlay;
import com.cyvotia.app554829.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Fullscreen map showing a single marker at the coordinates passed in the intent extras.
 *
 */

public class MapViewActivity extends MapActivity {
	/**
	 * Set once in onCreate and read again by the find-address menu item.
	 */
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		String long_ = getIntent().getExtras().getString("long");
		String lat_ = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");
		// parseDouble throws on a missing or non-numeric extra, and onCreate has no catch for it.
		longitude = Double.parseDouble(long_);
		latitude = Double.parseDouble(lat_);
		Double longt = longitude * 1E6;
		Double latit = latitude * 1E6;
		// GeoPoint takes integer microdegrees with latitude first: 37.422 becomes 37422000;
		// intValue drops any fraction left after scaling.
		GeoPoint point = new GeoPoint(latit.intValue(), longt.intValue());
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable);
		OverlayItem overlayitem = new OverlayItem(point, caption, caption);
		mapView.getController().animateTo(point);
		// Spans are also in microdegrees, so 10000 asks for a view about 0.01 degrees high and
		// wide.
		mapView.getController().zoomToSpan(10000, 10000);
		itemizedoverlay.addItem(overlayitem);
		// The overlay is added to the map's own overlay list, which the map draws.
		mapOverlays.add(itemizedoverlay);
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is shown on this map.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.map_context_menu, menu);
    	return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		switch (item.getItemId()) {
		case R.id.mnu_find_address:
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // At most one result is requested, taken from the stored coordinates.
                List<Address>addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // With no address found, nothing opens and the item still counts as handled.
                if(addresses.size() > 0) {
                    // A geo:0,0?q= URI asks the map app to search for the formatted address text,
                    // not to go to fixed coordinates.
                    Uri uri = Uri.parse("geo:0,0?q="+AddressFormatter.formatAddress(addresses.get(0)));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (IOException e) {
                // A geocoder I/O failure is only logged.
                ErrorLogger.logException(e);
            }

			// Returning true marks the item as handled even when no map was opened.
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Any other request code leaves the activity open.
        if(requestCode == 9000) {
            finish();
        }
	}
}
