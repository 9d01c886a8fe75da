/*
 * Handles a data-update message by redrawing the feed adapter at once while it is enabled. While
 * it is disabled, it marks the adapter paused so the scroll listener redraws it when scrolling
 * stops.
 */
package com.cyvotia.app554829.feed.handler;

import android.os.Message;

import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.feed.FeedAdapter;
import com.cyvotia.app554829.callback.ActivityMessageHandler;

/**
 * refreshes the adapter while it is enabled, pauses it otherwise
 *
 */
public final class AdapterUpdateHandler implements ActivityMessageHandler {

    private FeedAdapter adapter;

    public AdapterUpdateHandler(final FeedAdapter adapter) {
        this.adapter = adapter;
    }

    public final void handleMessage(BaseActivity activity, Message m) {
        if (adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }
}
