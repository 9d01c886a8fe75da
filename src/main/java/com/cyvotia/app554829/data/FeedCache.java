/*
 * Serves feeds and entities from local storage through FeedLoader's lookups and starts background
 * loads with FeedLoadTask. At most one task is tracked in loadTask: loadFeed cancels any earlier
 * one through refresh before starting the next. Read failures are logged and turned into null.
 */
package com.cyvotia.app554829.data;

import android.content.Context;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.FeedLoader;
import com.cyvotia.app554829.feed.FeedRepository;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;

import java.sql.SQLException;
import java.util.List;

public final class FeedCache implements FeedRepository {
    /**
     * Returns null when no feed is stored for the URL; entries are fetched and attached only when
     * skipEntries is false.
     */
    static Feed loadFeed(String feedUrl, boolean skipEntries) throws SQLException {
        Feed feed = FeedLoader.getFeedByUrl(feedUrl);

        if (feed != null) {
            if (!skipEntries) {
                List<Entity> entries = FeedLoader.getFeedEntries(feed);
                feed.setEntries(entries);
            }
        }
        return feed;
    }

    private Context context;
    private FeedLoadTask loadTask;

    public FeedCache(Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(String feedUrl) {
        Feed feed = null;
        try {
            // Any failure is logged and gives null.
            feed = loadFeed(feedUrl, false);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return feed;
    }

    /**
     * Same lookup as getFeed, but without loading entries.
     */
    @Override
    public final Feed getFeedByUrl(String feedUrl) {
        Feed feed = null;
        try {
            feed = loadFeed(feedUrl, true);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return feed;
    }

    /**
     * Looks the entity up by entityUrl through FeedLoader; a SQLException is logged and gives
     * null.
     */
    @Override
    public final Entity getEntity(String feedUrl, String entityUrl) {
        Entity entity = null;
        try {
            entity = FeedLoader.getEntityByUrl(entityUrl);
        } catch (SQLException ex) {
            ErrorLogger.logException(ex);
        }
        return entity;
    }

    @Override
    public final void loadFeed(String feedUrl, StatusListener callback) {
        // Cancelling an earlier task keeps its onPostExecute from running, so its listener gets no
        // onSuccess or onError from it.
        if (this.loadTask != null) {
            refresh();
        }

        this.loadTask = new FeedLoadTask(this, this.context, callback);
        this.loadTask.execute(feedUrl);
    }

    @Override
    public final void refresh() {
        if (this.loadTask != null) {
            // cancel(true) also interrupts the worker thread if the task is running.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }
}
