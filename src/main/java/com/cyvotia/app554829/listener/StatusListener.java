package com.cyvotia.app554829.listener;

/**
 * Listener for receiving the outcome of asynchronous tasks.
 */
public interface StatusListener extends Callback {
	/**
	 * Each outcome carries an Integer status code alongside its payload.
	 */
	public void onError(Exception e, Integer status);
	public void onSuccess(Object result, Integer status);
	public void onProgress(Object result, Integer status);
}
