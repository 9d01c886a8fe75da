/*
 * Stores CacheFeedRef entries in a task-queue cache keyed by feed URL and serves feeds and single
 * entities from them. put links each entry back to this cache so the entry can reach the loader.
 * loadFeed queues a load and wraps the caller's listener so the caller receives the Feed rather
 * than the cache entry. initialize reads the TTL, capacity and reap cycle from AppProperties.
 */
package com.cyvotia.app554829.feed.cache;

import android.content.Context;

import com.cyvotia.app554829.cache.CacheValue;
import com.cyvotia.app554829.cache.task.TaskQueueCache;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.FeedRepository;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.loader.DefaultFeedLoader;
import com.cyvotia.app554829.util.StorageUtil;

public final class FeedCache extends TaskQueueCache implements FeedRepository {
	private DefaultFeedLoader loader;
	
	protected FeedCache() {
		super(null, 0, 0);
	}
	
	@Override
	public final boolean put(Comparable ref, CacheValue cacheValue) {
		// Both casts throw ClassCastException for keys other than String or values other than
		// CacheFeedRef.
		String key = (String)ref;
		CacheFeedRef feedRef = (CacheFeedRef)cacheValue;
		feedRef.setCache(this);
		return super.put(key, feedRef);
	}
	
	public final DefaultFeedLoader getLoader() {
		return this.loader;
	}
	
	@Override
	public final Feed getFeed(String cacheKey) {
		CacheFeedRef item = (CacheFeedRef)super.getItem(cacheKey);
		// Returns null when the key is absent or the entry has not loaded a feed yet.
		return item != null ? item.getFeed() : null;
	}
	
	@Override
	public final Feed getFeedByUrl(String url) {
		// The URL is used directly as the cache key.
		return getFeed(url);
	}
	
	@Override
	public final Entity getEntity(String feedUrl, String entityUrl) {
		Feed feed = getFeed(feedUrl);
		// Returns null if the feed is not cached or has no entity with that URL.
		return feed != null ? feed.findByUrl(entityUrl) : null;
	}
	
	@Override
	public final void loadFeed(String cacheKey, StatusListener listener) {
		super.loadItem(cacheKey, new FeedCacheListener(this, listener));
	}
	
	@Override
	public final void initialize(Context ctx) {
		super.initialize(ctx);
		setDefaultTtl(AppProperties.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));
		// The capacity setting is taken from a different property depending on whether external
		// storage is mounted; both default to the same byte count.
		if(StorageUtil.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 
					5242880L));
		} else {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 
					5242880L));
		}
		setReapCycle(AppProperties.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
	}
	
	@Override
	protected final boolean isForceLoad() {
		// Returns true for every load.
		return true;
	}	
}
