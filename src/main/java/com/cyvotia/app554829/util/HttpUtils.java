/*
 * Stateless static helpers: two connectivity checks read system settings and services through the
 * given context, a status test classifies responses, and createClient assembles an Apache
 * HttpClient with http and https schemes.
 */
package com.cyvotia.app554829.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * Network state checks and the HTTP client whose https sockets come from TlsSocketFactory.
 */
public final class HttpUtils {
	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0 and so counts as off; Settings.Global needs API level 17.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSuccessStatus(int statusCode) {
		// Only 2xx counts, so 204 is a success and 304 is not.
		return statusCode >= 200 && statusCode < 300;
	}

	public static HttpClient createClient() {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty store, and a KeyStore must be loaded
			// before it is used.
			keyStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TlsSocketFactory(keyStore), 443));
			BasicHttpParams params = new BasicHttpParams();
			// The thread-safe connection manager lets one client serve several threads; any setup
			// failure is rethrown unchecked.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
