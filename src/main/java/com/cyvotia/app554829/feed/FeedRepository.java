package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;

/**
 * Repository object that wraps the loading and storage of feeds and entries
 *
 */
public interface FeedRepository {

    /**
     * load an instance of a feed
     */
    void loadFeed(String url, StatusListener onUpdatedListener);


    /**
     * fetch a single entry via the passed URL
     */
    Entity getEntity(String feedUrl, String entityUrl);

    /**
     * return a reference to an in-memory feed instance
     */
    Feed getFeed(String url);

    /**
     * release all loaded feed instances
     */
    void refresh();

    /**
     * Looks up a feed by its URL. This is separate from getFeed, which returns an in-memory
     * instance.
     */
    Feed getFeedByUrl(String feedUrl);
}
