/*
 * Ad callback for PhoneGapTabActivity. When the ad loads, it adds the activity's ad view to the ad
 * marker layout and shows the layout; a failure is only logged.
 */
package com.cyvotia.app554829.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.modules.MetricsModule;

final class AdLoadListener implements AdCallback {
	final PhoneGapTabActivity activity;
	final LinearLayout layout;

	AdLoadListener(final PhoneGapTabActivity activity, final LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public final void onLoaded() {
		// A refreshed ad calls this again, and its view is already attached.
		if (activity.adView.getParent() != null) {
			return;
		}
		layout.addView(activity.adView);
	    // The layout becomes visible only once the ad is inside it.
	    layout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(final int errorCode, final String errorMessage) {
		// For example, code 3 with message "timeout" gives "Failed to retrieve ad.  Code [3], Msg
		// [timeout]".
		final String errorString = "Failed to retrieve ad.  Code ["
			+ errorCode + "], Msg [" + errorMessage + "]";
		MetricsModule.getMetrics().warn(errorString);
	}
}
