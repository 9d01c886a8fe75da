/*
 * Status listener that launches the intent it holds once the feed work reports success, then
 * closes the launching activity. Errors are only logged, and progress and result reports are
 * ignored.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;

final class FeedLaunchCallback implements StatusListener {
	final FeedLaunchActivity activity;
	final Intent intent;

	FeedLaunchCallback(FeedLaunchActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void onError(Exception e, Integer statusCode) {
		ErrorLogger.logException(e);
	}

	@Override
	public void onProgress(Object progress, Integer statusCode) {
		// do nothing
		
	}

	@Override
	public void onResult(String status) {
		// do nothing
		
	}

	@Override
	public void onSuccess(Object status, Integer statusCode) {
		activity.startActivity(intent);
        activity.finish();
        // Passing 0 and 0 right after finish turns off the transition animation for this switch.
        activity.overridePendingTransition(0, 0);
	}

}
