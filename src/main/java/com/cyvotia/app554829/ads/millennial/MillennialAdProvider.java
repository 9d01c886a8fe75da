/*
 * Creates and loads Millennial Media banner ads. createView reads the ad type and raw height from
 * the app properties and the placement id from the app config, builds a MillennialAdConfig with
 * pixel width and height metadata, and constructs an MMAdView with the next free view id under the
 * parent. loadAd calls callForAd on that view and then notifies the callback.
 */
package com.cyvotia.app554829.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.ads.AdViewFactory;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.util.DensityUtil;
import com.cyvotia.app554829.util.ViewUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdProvider implements AdViewFactory {

	@Override
	public final View createView(Activity activity, View parent) {
		MillennialAdConfig config = new MillennialAdConfig();
		final AppProperties props = SystemManager.getInstance().getConfigModule().getConfigManager();
		// The ad type defaults to "MMBannerAdBottom" and the height to 53 dp when the properties
		// are absent.
		final String adType = props.getProperty("ads.millennial.type", "MMBannerAdBottom");
		final int height = props.getIntProperty("ads.raw.height", 53);
		config.setApId(SystemManager.getInstance().getConfigModule().getAppConfig().getAdTag());
		config.setAdType(adType);
		config.enableDeferred();

		Hashtable metadataValues = new Hashtable();
		// Both metadata values are in pixels, sent as strings: the screen width as it is, the height
		// through dpToPx.
		metadataValues.put("width", String.valueOf(SystemManager.getInstance().getPreferencesModule().getDisplayMetrics().widthPixels));
		metadataValues.put("height", String.valueOf(DensityUtil.dpToPx(height)));
		config.setMetadata(metadataValues);

		MMAdView adView = new MMAdView(activity, config.getApId(), config.getAdType(), config.getRefreshRate(), config.getMetadata());
		// A fresh id from the parent gives the ad view an id of its own among the parent's
		// children.
		adView.setId(ViewUtil.getNextViewId(parent));
		return adView;
	}

	@Override
	public final void loadAd(View adView, AdCallback listener) {
		// The cast assumes the view came from createView; any other view type throws
		// ClassCastException.
		MMAdView mmAd = (MMAdView) adView;
		mmAd.callForAd();

		// onLoaded is called right after the request is issued, without waiting for an ad to
		// arrive.
		if (listener != null) {
			listener.onLoaded();
		}
	}
}
