// Stand-in for the Urban Airship SDK: only the members this app calls; no push service is reached.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	public static boolean started;

	/** Where the SDK would connect to its push transport; the stand-in only marks it started. */
	@Override
	public void onStart(Intent intent, int startId) {
		started = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
