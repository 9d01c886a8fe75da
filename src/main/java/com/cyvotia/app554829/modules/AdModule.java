/*
 * Picks an ad provider for the configured ad type and decides at start whether ads should show at
 * all. initialize registers four factories under fixed type keys, then sets adsEnabled from three
 * checks: a config flag, a non-empty ad type and network availability. loadAd and createAdView
 * read the ad type from the config again on each call and pass the work to the factory registered
 * under that type. Neither method fails on a type with no factory. PhoneGapTabActivity checks
 * isAdsEnabled before it creates and loads an ad view.
 */
package com.cyvotia.app554829.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.ads.AdViewFactory;
import com.cyvotia.app554829.ads.adupon.AdUponViewFactory;
import com.cyvotia.app554829.ads.banner.ImageBannerAdProvider;
import com.cyvotia.app554829.ads.web.CustomTagViewFactory;
import com.cyvotia.app554829.ads.millennial.MillennialAdProvider;
import com.cyvotia.app554829.util.HttpUtils;
import com.cyvotia.app554829.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends ServiceModule {
	
	/**
	 * The keys are ad type strings and the map is raw, so getAdFactory casts each lookup. It stays
	 * empty until initialize runs, so a lookup before start finds nothing.
	 */
	private final Map adFactories = new TreeMap();
	
	/**
	 * Starts as true, so isAdsEnabled reports true until initialize has run.
	 */
	private boolean adsEnabled = true;

	public AdModule() {
	}

	@Override
	protected final synchronized boolean initialize(final Context context) {
		adFactories.put("debug", new ImageBannerAdProvider());
		adFactories.put("millennial", new MillennialAdProvider());
		adFactories.put("adupon", new AdUponViewFactory());
		adFactories.put("custom", new CustomTagViewFactory());

        boolean enabledBySystem = SystemManager.getInstance()
            .getConfigModule()
            .getConfigManager()
            .getBooleanProperty("ads.enabled");
        
        boolean hasAdTypeSpecified = !StringUtil.isNullish(
                SystemManager.getInstance()
                    .getConfigModule()
                    .getConfig().getAdType()
                );
        
        boolean noDroppedConnection = HttpUtils.isNetworkAvailable(context);
        
        // All three checks must pass. For example, with ads enabled in config and a non-empty ad
        // type but no network, the result is false. The value is only computed again when the
        // module is started again.
        adsEnabled = enabledBySystem && hasAdTypeSpecified && noDroppedConnection;
        // Each failing check is logged on its own line, and only when debug logging is on.
        if (!adsEnabled && MetricsModule.getMetrics().isDebugEnabled()) {
            if (!enabledBySystem) {
            	MetricsModule.getMetrics().debug("Ads disabled in system level config");
            }
            if (!hasAdTypeSpecified) {
            	MetricsModule.getMetrics().debug("Ads disabled due to empty ad type");
            }
            if (!noDroppedConnection) {
            	MetricsModule.getMetrics().debug("Ads disabled due to network connection loss");
            }
        }
        
		// Returns true even when ads are disabled, so the module counts as started either way.
		return true;
	}

	private final AdViewFactory getAdFactory(final String adType) {
		
		return (AdViewFactory)adFactories.get(adType);
	}
	
	public final void loadAd(final View adView, final AdCallback adLoadCallback) {
		final String adType = SystemManager.getInstance()
			.getConfigModule()
			.getConfig().getAdType();
		
		// For a type with no registered factory, only a warning is logged. No load happens, and
		// the callback is never called.
		final AdViewFactory factory = getAdFactory(adType);
		
		if(factory != null) {
			factory.loadAd(adView, adLoadCallback);
		} else {
			MetricsModule.getMetrics().warn("No ad factory found for ad type ["+adType+"]");
		}
		
	}
	
	public final View createAdView(final Activity activity, final View adMarker) {
		final SystemManager sysMan = SystemManager.getInstance();
		final String adType = sysMan.getConfigModule().getConfig().getAdType();
		final AdViewFactory factory = getAdFactory(adType);
		
		View view;
		if(factory != null) {
			view = factory.createView(activity, adMarker);
		} else {
			// Falls back to a plain empty View, so the caller always gets a non-null view back.
			view = new View(activity);
		}
		
		return view;
	}

	public final boolean isAdsEnabled() {
		return adsEnabled;
	}
}
