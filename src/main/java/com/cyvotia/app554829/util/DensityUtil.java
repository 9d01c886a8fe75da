/*
 * Converts dp to pixels by multiplying by the screen density and truncating; 10 dp at density 1.5
 * gives 15, and 0 returns without reading metrics.
 */
package com.cyvotia.app554829.util;

import android.util.DisplayMetrics;

import com.cyvotia.app554829.SystemManager;

public final class DensityUtil
{
	public static int dpToPx(int dp)
	{
		if (dp == 0) {
			return dp;
		}

		final DisplayMetrics metrics = SystemManager.getInstance().getPreferencesModule().getDisplayMetrics();
		return (int)(dp * metrics.density);
	}
}
