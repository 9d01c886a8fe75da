/*
 * Sends every link the WebView tries to load to one of four handlers, chosen by its scheme prefix,
 * so the WebView never navigates by itself.
 */
package com.cyvotia.app554829.link;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkWebViewClient extends WebViewClient {

	private UrlHandler audioHandler, videoHandler, mapHandler, defaultHandler;

	public LinkWebViewClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler) {
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.defaultHandler = defaultHandler;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lowerCased = url.toLowerCase().trim();
		if (lowerCased.startsWith("playaudio://")) {
			audioHandler.handle(url);
		} else if (lowerCased.startsWith("playvideo://")) {
			videoHandler.handle(url);
		} else if (lowerCased.startsWith("showmap://")) {
			mapHandler.handle(url);
		} else {
			defaultHandler.handle(url);
		}
		// Returning true marks the load as handled, so ordinary http links also go to
		// defaultHandler.
		return true;
	}
}
