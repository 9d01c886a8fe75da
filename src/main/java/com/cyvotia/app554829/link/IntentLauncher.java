package com.cyvotia.app554829.link;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentLauncher {

	/**
	 * Returns false without starting anything when no activity can view the URL.
	 */
	public static boolean openUrl(Context context, String url) {
		boolean openWorked = false;
		Intent intent = resolveViewIntent(context, url);
		if(intent != null) {
			context.startActivity(intent);
			openWorked = true;
		}
		return openWorked;
	}
	
	/**
	 * Builds an ACTION_VIEW intent for the URL, or null if no installed activity resolves it.
	 */
	public static Intent resolveViewIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setData(uri);
		
		// In order to prevent an android.content.ActivityNotFoundException
		// check to see if there's anything which can handle this intent. If
		// not, return null.
		PackageManager pm = context.getPackageManager();
		ComponentName cn = intent.resolveActivity(pm);
		intent = (cn == null) ? null : intent;  
		return intent;
		
	}
}
