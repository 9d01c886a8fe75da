/*
 * Builds ad views as JavaScript-enabled WebViews and fills them from a request URL. The URL is
 * assembled from app properties, config, device identifiers, a random value and, when known, the
 * last location. The configured display type chooses both the URL's format segment and how the
 * page is loaded: a script tag inside local HTML, or a direct page load. Results reach the
 * caller's AdCallback through AdWebViewClient.
 */
package com.cyvotia.app554829.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.ads.AdCallback;
import com.cyvotia.app554829.ads.AdViewFactory;
import com.cyvotia.app554829.ads.web.AdWebViewClient;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.modules.LocationModule;
import com.cyvotia.app554829.modules.MetricsModule;
import com.socialize.util.StringUtils;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public final class AdUponViewFactory implements AdViewFactory {

	final private AdUponHolder holder = new AdUponHolder();
	/**
	 * Holds the most recently built request URL and is overwritten on every loadAd.
	 */
	String adUrl = null;

	@Override
	public final View createView(Activity activity, View adContainer) {
		if (activity == null) {
			// A null activity is rejected before any WebView is made.
			throw new InvalidParameterException();
		}

		WebView webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		return webView;
	}

	@Override
	public final void loadAd(View adView, AdCallback adCallback) {
		WebView webView = (WebView) adView;

		// build the ad request url: base, format, network/site ids, size, device and app info
		Context context = webView.getContext();
		AppProperties properties = SystemManager.getInstance().getConfigModule().getConfigManager();
		AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
		StringBuilder builder = new StringBuilder();
		// The URL takes this shape: base, then j/ or f/, then
		// networkId/siteId/0/w.320/h.50/d.<android
		// id>/mmn.<device>/rn.<random>/aid.<appPk>/app.<encoded name>. When a location exists, lt.
		// and lg. segments follow, and a final slash ends it.
		builder.append(properties.getProperty("ads.adupon.url", "https://adproxy.mobi/mproxy/"));
		String adFormat = config.getAdUponDisplayType();
		// An empty or JS display type, in any letter case, selects j/, and any other value selects
		// f/. The same test is repeated below to choose how to load, so the format and the load
		// path always agree.
		if (!StringUtils.isEmpty(adFormat) && !adFormat.equalsIgnoreCase("JS")) {
			builder.append("f/");
		} else {
			builder.append("j/");
		}
		builder.append(properties.getRawProperty("ads.adupon.network.id"));
		builder.append("/");
		builder.append(properties.getRawProperty("ads.adupon.site.id"));
		builder.append("/0/");
		builder.append("w.320/h.50/");
		builder.append("d.");
		builder.append(Settings.Secure.getString(context.getContentResolver(), "android_id"));
		builder.append("/");
		builder.append("mmn.");
		builder.append(Build.DEVICE);
		builder.append("/");
		builder.append("rn.");
		// A fresh random double per request, for example rn.0.4172, so repeated requests get
		// different URLs.
		builder.append(String.valueOf(Math.random()));
		int appId = config.getAppPk();
		builder.append("/");
		builder.append("aid.");
		builder.append(String.valueOf(appId));
		// The display name is form-encoded so spaces and slashes cannot break the path, for
		// example "My App" becomes My+App.
		String appName = URLEncoder.encode(config.getDisplayName());
		builder.append("/");
		builder.append("app.");
		builder.append(appName);
		LocationModule locationModule = SystemManager.getInstance().getLocationModule();
		// Location is optional: with no module or no last fix, the lt. and lg. segments are simply
		// left out.
		if (locationModule != null) {
			Location location = locationModule.getLastLocation();
			if (location != null) {
				builder.append("/");
				builder.append("lt.");
				builder.append(location.getLatitude());
				builder.append("/");
				builder.append("lg.");
				builder.append(location.getLongitude());
			}
		}
		adUrl = builder.append("/").toString();

		if (webView != null && adUrl != null) {

			if (MetricsModule.getMetrics().isDebugEnabled()) {
				MetricsModule.getMetrics().debug("Loading adupon url [" + adUrl + "]");
			}

			if (adCallback != null) {
				webView.setWebViewClient(new AdWebViewClient(adCallback, webView.getContext()));
			}

			String displayType = SystemManager.getInstance().getConfigModule().getConfig().getAdUponDisplayType();			
			// The script-tag wrapper zeroes margins and padding and centers the ad inside the
			// view.
			if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
				String html = "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\">";
				html = html + "<script src=\"" + adUrl + "\"></script>";
				html = html + "</div></body></html>";
				webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
			} else {
				webView.loadUrl(adUrl);
			}
		}
	}

}
