package com.cyvotia.app554829.listener;

/**
 * Generic callback that receives a single string.
 */
public interface Callback {
	/**
	 * Delivers a single string result to the implementer.
	 */
	public void onResult(String text);
}
