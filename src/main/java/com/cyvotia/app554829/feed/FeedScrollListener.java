/*
 * Keeps the feed adapter disabled while the list scrolls and enables it again when scrolling
 * stops.
 */
package com.cyvotia.app554829.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener {

    private FeedAdapter adapter;

    public FeedScrollListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setEnabled(false);
        } else {
            adapter.setEnabled(true);
            // An adapter paused by the update handler while disabled is resumed and redrawn once,
            // picking up changes skipped during the scroll.
            if (adapter.isPaused()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
