/*
 * Loads the app's property set and its JSON config. The config comes first from the bundled asset.
 * When live config is enabled, it is then replaced through a cached remote source that downloads
 * with a FallbackDownloader. Other modules read both values through the getters. shutdown clears
 * them and tears down the downloader.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.config.AssetConfigSource;
import com.cyvotia.app554829.config.CachedConfigSource;
import com.cyvotia.app554829.download.FallbackDownloader;
import com.cyvotia.app554829.download.HttpDownloader;
import com.cyvotia.app554829.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends ServiceModule {
	private AppConfig config;
	private AppProperties configManager;
	private FallbackDownloader liveConfigSource;

	@Override
	protected final synchronized boolean initialize(final Context context)
			throws IOException, JSONException {
		// Loads only when either value is missing, so running initialize again after both are set
		// changes nothing.
		if (config == null || configManager == null) {
			configManager = AppProperties.getInstance();
			configManager.load(context);
			final AssetConfigSource baseConfigSource = new AssetConfigSource("config.json");
			// The asset config is loaded first because the remote source needs its host and build
			// id.
			config = baseConfigSource.loadConfig(context);
			if (configManager.getBooleanProperty("config.live.enabled")) {
				final String host = config.getCyvotiaHost();
				final String buildId = config.getBuildPk();
		
				final CachedConfigSource remoteConfigSource = new CachedConfigSource("config.json", host, buildId);
				remoteConfigSource.onAttach(context);
				liveConfigSource = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
				liveConfigSource.setup(context);
				remoteConfigSource.setConfigFetcher(liveConfigSource);
				// config.max.life sets the cache lifetime in minutes. It defaults to -1 when the
				// property is absent.
				remoteConfigSource.setCacheMinutes(configManager.getLongProperty("config.max.life", -1));
				// The remote result replaces the asset config.
				config = remoteConfigSource.loadConfig(context);
			}
		}
		return true;
	}

	@Override
	protected final void shutdown(final Context context) {
		// Cleared so that the next initialize reloads both values.
		configManager = null;
		config = null;
		if( liveConfigSource != null) {
			liveConfigSource.teardown(context);
		}
	}
	
	public final AppConfig getConfig() {
		return config;
	}
	
	/**
	 * Returns the same field as getConfig.
	 */
	public final AppConfig getAppConfig() {
		return config;
	}

	public final AppProperties getConfigManager() {
		return configManager;
	}
}
