// Stand-in for the Urban Airship SDK: only the members this app calls; no push service is reached.
package com.urbanairship.push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.util.UUID;

public final class PushManager {
	private static final PushManager shared = new PushManager();
	public static boolean enabled;

	/** Starts the push service that the app's manifest declares, the one extending PushService. */
	public static void enablePush() {
		enabled = true;
		Application app = UAirship.application;
		try {
			for (ServiceInfo s : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				if (PushService.class.isAssignableFrom(Class.forName(s.name, false, app.getClassLoader()))) {
					app.startService(new Intent().setClassName(app, s.name));
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static PushManager shared() {
		return shared;
	}

	public Preferences getPreferences() {
		return new Preferences();
	}

	public static final class Preferences {
		public String getPushId() {
			AirshipConfigOptions o = UAirship.options;
			// Unlike the real ID, which comes from registration, this is a fixed name-based UUID
			// of key and secret, and null before enablePush.
			return enabled && o != null ? UUID.nameUUIDFromBytes((o.productionAppKey + ":" + o.productionAppSecret).getBytes()).toString() : null;
		}
	}
}
