package com.cyvotia.app554829.cache.task;

import android.content.Context;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.cache.CacheValue;

/**
 * Represents a {@link CacheValue} that can be loaded with some data.  See {@link CacheLoadTask}.
 *
 */
public interface LoadableItem extends CacheValue {

	/**
	 * Load the value backing this item instance.
	 * 
	 * @param context Context
	 * @param listener StatusListener
	 * @return int The status
	 */
	public int loadValue(Context context, StatusListener listener);

	/**
	 * Holds the status of the last load; CacheLoadTask sets it after loadValue returns.
	 */
	public void setResult(int result);
	
	public boolean isLoaded();

	public int getResult();

	/**
	 * Number of loads queued so far; TaskQueueCache compares it with its attempt limit.
	 */
	public int getAttempts();

	public void incrementAttempts();

}
