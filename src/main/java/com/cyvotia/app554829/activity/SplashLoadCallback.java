package com.cyvotia.app554829.activity;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;

/**
 * Callback implementation for notifying when the feed is ready.
 */
final class SplashLoadCallback implements StatusListener {

	final SplashActivity activity;
	/**
	 * Set under this object's lock by the load or the splash timer, whichever comes first; the
	 * other then does not navigate.
	 */
	boolean finished;

	SplashLoadCallback(SplashActivity activity) {
		this.activity = activity;
		finished = false;
	}

	SplashLoadCallback(SplashActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final synchronized void onSuccess(Object data, Integer statusCode) {
		if (!finished) {
			// The message is posted only while the timer has not already taken over.
			finished = true;
			activity.getHandler().sendEmptyMessage(10001);
		}
	}

	@Override
	public void onProgress(Object progress, Integer statusCode) {
		// do nothing

	}

	@Override
	public void onError(Exception e, Integer statusCode) {
		ErrorLogger.logException(e);

	}

	@Override
	public void onResult(String result) {
		// do nothing

	}

}
