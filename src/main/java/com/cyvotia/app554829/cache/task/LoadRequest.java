/*
 * Holds the item, listener and context for one queued load; the task passes the context and
 * listener to the item's loadValue.
 */
package com.cyvotia.app554829.cache.task;

import android.content.Context;

import com.cyvotia.app554829.listener.StatusListener;

/**
 * Encapsulates a request to load some data.
 * 
 */
public final class LoadRequest {
	/** StatusListener */
	private StatusListener listener;

	/** LoadableItem */
	private LoadableItem item;

	/** Context */
	private Context context;

	public LoadRequest( final LoadableItem item,
			final StatusListener listener, final Context context ) {
		this( );
		this.listener = listener;
		this.item = item;
		this.context = context;
	}

    /**
     * Leaves all three fields null; the task skips a null listener, and a null item ends in its
     * failure code.
     */
    public LoadRequest() {
    }

	public final StatusListener getListener() {
		return listener;
	}

	public final LoadableItem getItem() {
		return item;
	}

	public final Context getContext() {
		return context;
	}

}
