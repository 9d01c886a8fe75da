/*
 * Pairs ad view creation with ad loading. createView builds the view, and loadAd fills it and
 * reports through AdCallback.
 */
package com.cyvotia.app554829.ads;

import android.app.Activity;
import android.view.View;

public interface AdViewFactory {

	View createView(Activity activity, View adContainer);

	void loadAd(View adView, AdCallback adCallback);

}
