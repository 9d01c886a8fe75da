/*
 * Caches the starting context's Resources in initialize, which always reports success; both
 * getters read that cached object and need initialize to have run first.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Module that keeps the display metrics and resources of the context it was started with.
 */
public final class PreferencesModule extends ServiceModule {
	private Resources resources;

	@Override
	protected final boolean initialize(final Context context) {
		resources = context.getResources();
		return true;
	}

	public final DisplayMetrics getDisplayMetrics() {
		return resources.getDisplayMetrics();
	}

	public final Resources getResources() {
		return resources;
	}
}
