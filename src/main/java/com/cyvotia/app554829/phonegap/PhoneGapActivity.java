/*
 * Builds a WebView in code as the whole content view, enables JavaScript before loading, and loads
 * the address taken from the launching intent.
 */
package com.cyvotia.app554829.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Embedded screen that shows the section's page, whose address comes in the extra "url".
 */
public class PhoneGapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		// The intent must carry extras; without any, getExtras returns null and this line throws.
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}
}
