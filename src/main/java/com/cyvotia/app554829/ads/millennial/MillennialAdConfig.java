/*
 * Holds the settings for one MMAdView: placement id, ad type, refresh rate and a metadata table.
 * refreshRate starts at -1 and has no setter, so every instance passes -1; the deferred flag only
 * changes through enableDeferred.
 */
package com.cyvotia.app554829.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdConfig {
	private String apId;
	private String adType;
	private int refreshRate = -1;
	private Hashtable metadata;
	private boolean deferred = false;

	public final String getApId() {
		return apId;
	}

	public final void setApId(String apId) {
		this.apId = apId;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final int getRefreshRate() {
		return refreshRate;
	}

	public final Hashtable getMetadata() {
		return metadata;
	}

	public final void setMetadata(Hashtable metadata) {
		this.metadata = metadata;
	}

	public final void enableDeferred() {
		this.deferred = true;
	}
}
