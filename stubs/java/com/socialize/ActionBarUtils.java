// Stand-in for the Socialize SDK: only the members this app calls; the action bar is just the given layout.
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class ActionBarUtils {
	public static Entity shown;

	/**
	 * Options and listener are ignored here, unlike in the real SDK.
	 */
	public static View showActionBar(Activity parent, int resId, Entity entity, ActionBarOptions options, Object listener) {
		shown = entity;
		return LayoutInflater.from(parent).inflate(resId, null);
	}
}
