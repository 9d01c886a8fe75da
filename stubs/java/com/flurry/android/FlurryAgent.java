// Stand-in for the Flurry SDK's FlurryAgent: only the members this app calls; nothing is sent. The no-argument call keeps the short name the app calls it by.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/**
	 * Every call is appended here in order, and the stub never clears it; the real agent keeps no
	 * such list and reports to Flurry's service.
	 */
	public static final List<List<Object>> calls = new ArrayList<>();

	private static void log(Object... args) {
		calls.add(Arrays.asList(args));
	}

	public static void a() {
		log("a");
	}

	/**
	 * Only records the key here, where the real agent begins a session with Flurry's service.
	 */
	public static void onStartSession(Context context, String apiKey) {
		log("start", apiKey);
	}

	public static void onEndSession(Context context) {
		log("end");
	}

	public static void logEvent(String event, Map params) {
		log("event", event, params);
	}

	public static void onError(String errorId, String message, String errorClass) {
		log("error", errorId, message, errorClass);
	}
}
