/*
 * Tracks whether the device is in airplane mode, sampling it once on each start.
 * setConnectionState lets other code change it afterwards.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.util.HttpUtils;

public final class ConnectivityModule extends ServiceModule {
	private ConnectionState connectionState;

	public ConnectivityModule() {
		// Defaults to CONNECTED, so the getter returns a non-null value before start.
		connectionState = ConnectionState.CONNECTED;
	}

	@Override
	protected final synchronized boolean initialize(final Context context) {
		// Only airplane mode is checked. A device with no network but airplane mode off is still
		// CONNECTED.
		if(HttpUtils.isAirplaneModeOn(context)) {
			connectionState = ConnectionState.AIRPLANE_MODE;
		} else {
			connectionState = ConnectionState.CONNECTED;
		}
		return true;
	}

	public final ConnectionState getConnectionState() {
		return connectionState;
	}

	public final void setConnectionState(final ConnectionState connectionState) {
		this.connectionState = connectionState;
	}
}
