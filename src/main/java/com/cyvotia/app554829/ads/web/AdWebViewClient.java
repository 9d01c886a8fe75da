/*
 * Connects WebView events to an AdCallback. Link navigation is handed to other apps through a view
 * intent, and the first finish or error event is reported once.
 */
package com.cyvotia.app554829.ads.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app554829.ads.AdCallback;

public final class AdWebViewClient extends WebViewClient {

	private final AdCallback listener;
	private final Context context;
	/**
	 * Guards both callbacks so the listener hears at most one outcome, whichever of page finish or
	 * error fires first. Later events, such as a finish after an error, are ignored.
	 */
	boolean loaded = false;

	public AdWebViewClient(AdCallback listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// start a view intent, to open the url in the default browser or
		// whatever app can handle this way.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no installed app handles this link, so nothing opens
		}
		// tell the webview that we handled the url ourselves
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!loaded) {
			loaded = true;
			listener.onLoaded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!loaded) {
			loaded = true;
			listener.onError(errorCode, description);
		}
	}
}
