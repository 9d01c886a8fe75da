package com.cyvotia.app554829.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.modules.MetricsModule;

final class WebViewAdCallback implements AdCallback {
	final LinearLayout adContent;
	final WebViewActivity activity;


	WebViewAdCallback(WebViewActivity activity, LinearLayout adContent) {
		this.activity = activity;
		this.adContent = adContent;
	}


	// ad loaded callback
	@Override
	public final void onLoaded() {
		// A refreshed ad calls this again, and its view is already attached.
		if (activity.adView.getParent() != null) {
			return;
		}
		// The activity's ad view goes into the ad container, and the container shows only after
		// an ad load succeeds.
		adContent.addView(activity.adView);
		adContent.setVisibility(View.VISIBLE);
	}

	// ad load failed callback
	@Override
	public final void onError(int errCode, String msg) {
		// Failure is only logged, so the container keeps its earlier visibility.
		MetricsModule.getMetrics().error("Failed to retrieve ad.  Code [" + errCode + "], Msg [" + msg + "]");

	}
}
