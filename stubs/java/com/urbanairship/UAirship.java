// Stand-in for the Urban Airship SDK: only the members this app calls; no push service is reached.
package com.urbanairship;

import android.app.Application;

public final class UAirship {
	public static Application application;
	public static AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions airshipConfigOptions) {
		UAirship.application = application;
		options = airshipConfigOptions;
	}
}
