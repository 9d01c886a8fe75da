package com.cyvotia.app554829.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.loader.FeedLoadResult;

/**
 * Runs fetchFeedAndSave off the UI thread, then reports on the UI thread.
 */
final class FeedFetchTask extends AsyncTask {

    private StatusListener listener;
    private Context context;

    final FeedLoader loader;
    private FeedLoadResult result;

    /**
     * Construct a background feed-fetch task that fetches and saves the feed, then
     * reports the result to the listener. This should be instantiated in a UI thread.
     *
     * @param context currently active context
     * @param progressListener listener notified once the feed is loaded
     */
    public FeedFetchTask(FeedLoader feedLoader,
                  Context context,
                  StatusListener progressListener) {
        super();

        this.loader = feedLoader;
        this.listener = progressListener;
        this.context = context;
    }

    protected final Object doInBackground(final Object[] params) {
        // Only the first URL is fetched; any others are ignored.
        String[] urls = (String[]) params;
        result = FeedLoader.fetchFeedAndSave(context, urls[0], listener);
        return result.getFeed();
    }

    /**
     * onSuccess is called whatever the status. The feed may be null after a failed load, so
     * callers must check the status.
     */
    protected final void onPostExecute(Object object) {
        Feed feed = (Feed)object;
        if (listener != null) {
            listener.onSuccess(feed,result.getStatus());
        }
    }
}
