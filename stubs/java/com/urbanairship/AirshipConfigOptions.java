// Stand-in for the Urban Airship SDK: only the members this app calls; no push service is reached.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public String transport, productionAppKey, productionAppSecret;
	public boolean iapEnabled, inProduction;

	/**
	 * Returns blank options; the real method loads them from the app's airshipconfig.properties
	 * asset.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
