/*
 * Holds the app's logger and exposes it statically through the module that SystemManager registers
 * under moduleIdLogger.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.log.AndroidLogger;
import com.cyvotia.app554829.log.Logger;

public final class MetricsModule extends ServiceModule {

	private AndroidLogger metrics = new AndroidLogger();

	@Override
	protected final boolean initialize(final Context context) {
		if (metrics != null) {
			// The level is reset on each start.
			metrics.resetLevel();
		}

		return true;
	}
	
	public static final Logger getMetrics() {
		// Looks up the registered module and casts it, so this works only if that id maps to a
		// MetricsModule.
		return ((MetricsModule)SystemManager.getInstance().getModule(SystemManager.moduleIdLogger)).metrics;
	}
}
