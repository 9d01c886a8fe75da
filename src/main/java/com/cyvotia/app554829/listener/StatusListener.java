package com.cyvotia.app554829.listener;

/**
 * Listener for receiving the outcome of asynchronous tasks.
 */
public interface StatusListener extends Callback {
	/**
	 * Each outcome carries an Integer token alongside its payload.
	 */
	public void onError(Exception e, Integer token);
	public void onSuccess(Object result, Integer token);
	public void onProgress(Object status, Integer token);
}
