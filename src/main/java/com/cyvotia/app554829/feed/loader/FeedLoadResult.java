/*
 * Load status holder that also carries the parsed Feed, or null if none was set.
 */
package com.cyvotia.app554829.feed.loader;

import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.loader.BaseStatusHolder;

public final class FeedLoadResult extends BaseStatusHolder {
	private Feed feed;

	public final Feed getFeed() {
		return this.feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
