// Stand-in for the Urban Airship SDK: only the members this app calls; no push service is reached.
package com.urbanairship.push;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.util.UUID;

public final class PushManager {
	private static final PushManager shared = new PushManager();
	public static boolean enabled;

	public static void enablePush() {
		enabled = true;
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
			return enabled && o != null ? UUID.nameUUIDFromBytes((o.productionAppKey + ":" + o.productionAppSecret).getBytes()).toString() : null;
		}
	}
}
