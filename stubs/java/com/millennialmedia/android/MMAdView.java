// Stand-in for the Millennial Media SDK: only the members this app calls; shows nothing and requests no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
	public final String apId, adType;
	public final Hashtable metadata;
	public int adCalls;

	/**
	 * refreshRate is ignored here, while the real view uses it to time ad reloads.
	 */
	public MMAdView(Activity context, String apId, String adType, int refreshRate, Hashtable metadata) {
		super(context);
		this.apId = apId;
		this.adType = adType;
		this.metadata = metadata;
	}

	public void callForAd() {
		adCalls++;
	}
}
