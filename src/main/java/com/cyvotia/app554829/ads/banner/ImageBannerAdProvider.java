/*
 * Ad provider that needs no network: the ad view is an ImageView showing the bundled banner
 * drawable, and loadAd reports success to the callback at once, since nothing is fetched.
 */
package com.cyvotia.app554829.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.ads.AdViewFactory;

public final class ImageBannerAdProvider implements AdViewFactory {

	@Override
	public final View createView(Activity activity, View parent) {
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.banner);
		return view;
	}

	@Override
	public final void loadAd(View adView, AdCallback listener) {
		if (listener != null) {
			listener.onLoaded();
		}
	}
}
