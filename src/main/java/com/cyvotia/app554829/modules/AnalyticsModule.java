/*
 * Sets up crash reporting and Flurry session analytics. initialize caches the Flurry id,
 * initializes Crittercism with raw properties, and attaches app metadata when the app id is
 * positive. onResume opens a Flurry session and onPause closes it. sessionStarted records whether
 * a session is open, so logException and onPause act only inside one. isFlurryEnabled reads the
 * flurry.enabled flag on every call instead of caching it.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.util.ExceptionUtil;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsModule extends ServiceModule {

	private static final AnalyticsModule instance = new AnalyticsModule();
	
	/**
	 * Filled on first use by getFlurryId from the flurry.id property.
	 */
	private String flurryId = null;
	/**
	 * Set to true only after onResume has started a session while Flurry is enabled. onPause
	 * clears it.
	 */
	private boolean sessionStarted = false;

	@Override
	protected final synchronized boolean initialize(final Context context) {
		// Called here to fill the cached id, so later onResume calls reuse the stored value.
		getFlurryId();

        final AppProperties properties = SystemManager.getInstance().getConfigModule().getConfigManager();
		
        String id = properties.getRawProperty("crittercism.id");
        String key = properties.getRawProperty("crittercism.key");
        String secret = properties.getRawProperty("crittercism.secret");
        Crittercism.init(context.getApplicationContext(), id, key, secret, new boolean[0]);
        
		try {
            final AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			final int appId = config.getAppPk();
			// Metadata is attached only when the app primary key is positive; zero or a negative
			// key skips it.
			if(appId > 0) {
		        final JSONObject metadata = new JSONObject();
		        metadata.put("APP_ID", String.valueOf(appId));
		        metadata.put("BUILD_ID", config.getBuildPk());
		        metadata.put("USER_ID", config.getUser());
		        metadata.put("Display name", config.getDisplayName());
		        metadata.put("Revision", config.getVersionNoValue());
		        Crittercism.setMetadata(metadata);
			}
		} catch(Exception exc) {
			ErrorLogger.logException(exc);
		}
    	
		return true;
	}

	public final void logException(final Throwable throwable) {
		if(isFlurryEnabled() && sessionStarted) {
			String info = throwable.getMessage();
			// Falls back to the class's simple name when there is no message. For example, a
			// NullPointerException with no message reports "NullPointerException".
			if(info == null) {
				info = throwable.getClass().getSimpleName();
			}
			
			String details = ExceptionUtil.stackTraceToString(throwable);
			// The stack trace is cut to its first 255 characters. For example, a 1000-character
			// trace sends characters 0 to 254.
			if(details != null && details.length() > 255) {
				details = details.substring(0, 255);
			}
			
			FlurryAgent.onError(info, details, throwable.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume(final Context context)
			throws IOException {
		super.onResume(context);

		if(isFlurryEnabled()) {
			MetricsModule.getMetrics().info("Flurry start session");
	        FlurryAgent.a();
	        FlurryAgent.onStartSession(context, getFlurryId());
            final AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
	        final int appId = config.getAppPk();
	        // Sends the same fields as the Crittercism metadata, logged as a SESSION event, and
	        // only for a positive app id.
	        if(appId > 0) {
	        	final Map data = new HashMap();
	        	data.put("APP_ID", String.valueOf(appId));
	        	data.put("BUILD_ID", config.getBuildPk());
	        	data.put("USER_ID", config.getUser());
	        	data.put("Display name", config.getDisplayName());
	        	data.put("Revision", config.getVersionNoValue());
	            FlurryAgent.logEvent("SESSION", data);
	        }
	        // Set only after the session start and event logging finish, so an exception above
	        // leaves it false and onPause will not end that session.
	        sessionStarted = true;
		}
	}

	@Override
	public final void onPause(final Context context) {
		super.onPause(context);

		// A pause that was not preceded by an enabled resume does nothing.
		if(isFlurryEnabled() && sessionStarted) {
			MetricsModule.getMetrics().info("Flurry end session");
			FlurryAgent.onEndSession(context);
	        sessionStarted = false;
		}
	}

	private final String getFlurryId() {
		// The property is looked up again while the stored value is still null.
		if(flurryId == null) {
			flurryId = SystemManager.getInstance()
				.getConfigModule()
				.getConfigManager()
				.getRawProperty("flurry.id");
		}
		
		return flurryId;
	}
	
	private static boolean isFlurryEnabled() {
		final AppProperties properties = SystemManager.getInstance().getConfigModule().getConfigManager();
		// When no properties object is loaded, for example before ConfigModule starts or after it
		// stops, Flurry is treated as disabled.
		if(properties != null) {
			return properties.getBooleanProperty("flurry.enabled");
		} else {
			return false;
		}
	}
}
