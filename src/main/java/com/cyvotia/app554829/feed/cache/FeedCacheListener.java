/*
 * Adapts a StatusListener for FeedCache loads. Success and progress callbacks receive the cache
 * entry, which is unwrapped to its Feed before forwarding; result and error callbacks pass through
 * unchanged.
 */
package com.cyvotia.app554829.feed.cache;

import com.cyvotia.app554829.listener.StatusListener;

final class FeedCacheListener implements StatusListener {
	final FeedCache cache;
	final StatusListener callback;
	
	FeedCacheListener(FeedCache cache, StatusListener callback) {
		this.cache = cache;
		this.callback = callback;
	}
	
	@Override
	public final void onSuccess(Object source, Integer statusCode) {
		// The source must be a CacheFeedRef, otherwise a ClassCastException is thrown; getFeed may
		// still return null.
		CacheFeedRef ref = (CacheFeedRef)source;
		callback.onSuccess(ref.getFeed(), statusCode);
	}

	@Override
	public final void onProgress(Object source, Integer statusCode) {
        CacheFeedRef ref = (CacheFeedRef)source;
		callback.onProgress(ref.getFeed(), statusCode);
	}
	
	@Override
	public final void onResult(String source) {
		callback.onResult(source);
		
	}


	@Override
	public final void onError(Exception ex, Integer statusCode) {
		callback.onError(ex, statusCode);
	}
}
