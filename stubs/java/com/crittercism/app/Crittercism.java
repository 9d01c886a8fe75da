// Stand-in for the Crittercism SDK: only the members this app calls; nothing is sent.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {
	public static String appId;
	public static JSONObject metadata;

	/**
	 * Keeps only the id and ignores key, secret and options, whereas the real init starts the
	 * SDK's crash reporting.
	 */
	public static void init(Context context, String id, String key, String secret, boolean... options) {
		appId = id;
	}

	public static void setMetadata(JSONObject data) {
		metadata = data;
	}
}
