/*
 * Keeps the most recent location fix from the network provider. On start, if coarse location
 * permission is granted, the module registers itself for updates. Each callback overwrites
 * lastLocation, and shutdown unregisters the module.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationModule extends ServiceModule implements LocationListener {
	private Location lastLocation;

	public LocationModule() {
	}

	@Override
	protected final boolean initialize(final Context context) {
		final PackageManager pm = context.getPackageManager();

		// Without the permission no updates are requested and lastLocation stays null, but start
		// still succeeds.
		if (pm.checkPermission
				("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) ==
				PackageManager.PERMISSION_GRANTED) {
			final LocationManager locationManager =
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// A minimum time of 0L and a distance of 0.0F ask for every update, however little
			// time or distance has passed.
			locationManager.requestLocationUpdates
				(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
		}
		return true;
	}

	@Override
	protected final void shutdown(final Context context) {
		// Ends the updates initialize requested; the next start requests them again.
		((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public final void onLocationChanged(final Location location) {
		// Only the latest fix is kept; earlier ones are dropped.
		lastLocation = location;
	}

	@Override
	public final void onProviderDisabled(final String provider) {
	}

	@Override
	public final void onProviderEnabled(final String provider) {
	}

	@Override
	public final void onStatusChanged
		(final String provider, final int status, final Bundle extras) {
	}

	/**
	 * Null until the first update arrives.
	 */
	public final Location getLastLocation() {
		return lastLocation;
	}

}
