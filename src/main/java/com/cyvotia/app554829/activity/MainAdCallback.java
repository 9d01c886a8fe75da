package com.cyvotia.app554829.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.modules.MetricsModule;

final class MainAdCallback implements AdCallback {

	final MainActivity activity;
	final LinearLayout adContent;

	MainAdCallback(MainActivity activity, LinearLayout adContent) {
		this.activity = activity;
		this.adContent = adContent;
	}
	
	// ad loaded callback
	@Override
	public final void onLoaded() {
		// A refreshed ad calls this again; its view is attached and the margin added only once.
		if (activity.adView.getParent() != null) {
			return;
		}
		// The ad area becomes visible only after a successful load.
		adContent.addView(activity.adView);
		adContent.setVisibility(View.VISIBLE);
		
		ViewGroup contentFlipper = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
		FrameLayout.LayoutParams contentFlipperParams = (FrameLayout.LayoutParams) contentFlipper.getLayoutParams();
		// The content's bottom margin grows by adHeight to make room for the ad.
		contentFlipperParams.bottomMargin += activity.adHeight;
		contentFlipper.setLayoutParams(contentFlipperParams);
	}

	// ad load failed callback
	@Override
	public final void onError(int errCode, String msg) {
		// A failed load is only logged, and no layout change is made.
		MetricsModule.getMetrics().error("Failed to retrieve ad.  Code [" + errCode + "], Msg [" + msg + "]");
	}

}
