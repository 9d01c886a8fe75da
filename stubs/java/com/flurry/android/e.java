// Stand-in for the Flurry SDK (its obfuscated class as the app calls it): only the members this app calls; nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class e {
	public static final List<List<Object>> calls = new ArrayList<>();

	private static void log(Object... args) {
		calls.add(Arrays.asList(args));
	}

	public static void a() {
		log("a");
	}

	public static void a(Context context, String apiKey) {
		log("start", apiKey);
	}

	public static void a(Context context) {
		log("end");
	}

	public static void a(String event, Map params) {
		log("event", event, params);
	}

	public static void a(String errorId, String message, String errorClass) {
		log("error", errorId, message, errorClass);
	}
}
