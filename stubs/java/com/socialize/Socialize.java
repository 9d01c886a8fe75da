// Stand-in for the Socialize SDK: only the members this app calls; no service is reached.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

public final class Socialize {
	public static void onCreate(Activity activity, Bundle savedInstanceState) {}

	public static void onPause(Activity activity) {}

	public static void onResume(Activity activity) {}

	public static void onDestroy(Activity activity) {}
}
