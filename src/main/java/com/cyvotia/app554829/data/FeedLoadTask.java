/*
 * Loads one feed on a worker thread, first from local storage and otherwise from the network
 * through FeedLoader when a connection is available. It reports onProgress from the worker thread
 * and later onSuccess or onError from the main thread. The integer status returned by the
 * background step is what onPostExecute tests. The error field, filled by the catch here or by
 * LoadTaskListener, decides whether a failure is reported at all.
 */
package com.cyvotia.app554829.data;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.FeedLoader;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.loader.FeedLoadResult;
import com.cyvotia.app554829.util.HttpUtils;

final class FeedLoadTask extends AsyncTask<String, Void, Integer> {
    private Context context;
    private Feed feed;
    final FeedCache owner;
    StatusListener listener;
    /**
     * Package-visible so LoadTaskListener can store an error reported during the network fetch.
     */
    Exception error;

    public FeedLoadTask(FeedCache owner, Context context, StatusListener listener) {
        super();

        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected final Integer doInBackground(String... params) {
        return fetchFeed(params);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // status codes carry their category in the high bits
        if ((result & 0x11000000) == 16777216) {
            // Reached for 16777216, where bit 0x01000000 is set and 0x10000000 is clear; 268435457
            // has the latter bit set and falls to the else.
            if (this.listener != null) {
                if (this.feed != null) {
                    this.listener.onSuccess(this.feed, 16777216);
                } else {
                    this.listener.onSuccess(null, 268435457);
                }
            }
        } else {
            // Any other status reaches the listener only when an exception was recorded; without
            // one, nothing is reported.
            if (this.error != null) {
                if (this.listener != null) {
                    this.listener.onError(this.error, result);
                }
            }
        }
    }

    private Integer fetchFeed(String... params) {
        // Stays the returned code when the load throws before any result.
        int status = 268435457;

        try {
            this.feed = FeedCache.loadFeed(params[0], false);

            FeedLoadResult loadResult = null;

            // Nothing is stored yet, so the network is tried; with no connection, the status set
            // in the else below is returned instead.
            if (this.feed == null) {
                if (HttpUtils.isNetworkAvailable(this.context)) {
                    LoadTaskListener relay = null;

                    // The relay is only made when there is a listener, since it forwards to that
                    // listener.
                    if (this.listener != null) {
                        relay = new LoadTaskListener(this);
                    }

                    loadResult = FeedLoader.getInstance().fetchFeed(this.context, params[0], relay);

                    if (loadResult != null) {
                        status = loadResult.getStatus();
                    }
                } else {
                    status = 268439824;
                }
            } else {
                status = 16777216;
            }

            // This runs on the worker thread, so the listener's onProgress is not called on the
            // main thread.
            if (this.listener != null) {
                if (this.feed != null) {
                    this.listener.onProgress(this.feed, 16777216);
                } else if (loadResult != null) {
                    this.feed = loadResult.getFeed();

                    if (this.feed != null) {
                        this.listener.onProgress(this.feed, 16777216);
                    } else if (this.error == null) {
                        this.listener.onProgress(null, loadResult.getStatus());
                    }
                } else {
                    this.listener.onProgress(null, status);
                }
            }
        } catch (Exception ex) {
            // Stored for onPostExecute; status keeps whatever value it held when the exception was
            // thrown.
            this.error = ex;
        }
        return status;
    }
}
