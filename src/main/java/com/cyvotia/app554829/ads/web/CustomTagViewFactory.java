/*
 * Supplies ads from a bundled HTML asset. createView returns a JavaScript-enabled WebView, and
 * loadAd points it at a fixed local page, reporting the result through AdWebViewClient when a
 * callback is given.
 */
package com.cyvotia.app554829.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.ads.AdViewFactory;

import java.security.InvalidParameterException;

public final class CustomTagViewFactory implements AdViewFactory {

    @Override
    public final View createView(Activity activity, View adContainer) {
        if (activity == null) {
            throw new InvalidParameterException();
        }

        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        return webView;
    }

    @Override
    public final void loadAd(View adView, AdCallback adCallback) {
        // A non-WebView view fails this cast with ClassCastException. A null view passes the cast
        // and is rejected just below.
        WebView webView = (WebView) adView;
        if (webView == null) {
            throw new InvalidParameterException();
        }

        // Without a callback no client is installed, so load results are not reported.
        if (adCallback != null) {
            webView.setWebViewClient(new AdWebViewClient(adCallback, webView.getContext()));
        }

        // load web page from /assets/
        webView.loadUrl("file:///android_asset/custom_ad_tag.html");
    }
}
