/*
 * Handles a successful-load message by reading the feed URL, the list view id and the
 * loading-section view id from the bundle. It resets the loading controls, then looks up the
 * in-memory feed by URL and binds its entries to the adapter on the list view. The result view is
 * shown on success and the error view when no feed is found, in both cases only when a result view
 * id was given.
 */
package com.cyvotia.app554829.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.feed.FeedAdapter;
import com.cyvotia.app554829.feed.FeedScrollListener;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.callback.ActivityMessageHandler;
import com.cyvotia.app554829.modules.MetricsModule;

import java.util.List;

public final class FeedLoadedHandler implements ActivityMessageHandler {

    private FeedAdapter adapter;
    private FeedScrollListener scrollListener;
    /**
     * A negative value skips the view switch in both the success and the missing-feed branch.
     */
    private int resultViewId = -1;

    public FeedLoadedHandler(final FeedAdapter adapter, int resultView) {
        this.adapter = adapter;
        this.resultViewId = resultView;
    }

    public final void handleMessage(BaseActivity activity, Message m) {

        Bundle bundle = m.getData();
        String url = bundle.getString("url");
        int list = bundle.getInt("view");
        int section = bundle.getInt("section_view");

        MetricsModule.getMetrics().info("Feed [" + url + "] loaded");

        // The view named by the "view" key must be an AbsListView, or the cast throws.
        AbsListView listView = (AbsListView) activity.findViewById(list);
        View loadingSection = activity.findViewById(section);

        //reset the loading UI
        View refreshButton = loadingSection.findViewById(R.id.slider_refresh);
        // Either control may be absent from the loading section, so each is null-checked before
        // use.
        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }

        View progressBar = loadingSection.findViewById(R.id.slider_progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        //now look up the new feed, and use that to populate the view
        Feed feed = SystemManager.getInstance().getFeedModule().getFeedManager().getFeed(url);

        // Each message installs a new scroll listener, even when the feed is missing, so scrolling
        // keeps gating the adapter.
        scrollListener = new FeedScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);

        if (feed != null) {

            adapter.setFeed(feed);
            adapter.setCacheKey(url);

            List entries = feed.getEntries();
            // A null or empty entry list is only logged; the adapter is still bound and the result
            // view still shown.
            if (entries == null || entries.size() == 0) {
                MetricsModule.getMetrics().warn("No entries for feed [" + url + "]");
            }

            adapter.setEntries(entries);

            //forced adapter-local reset
            adapter.reset();


            // The adapter is notified of the new entries before it is attached to the list.
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            //all done, show the feed view and done
            if (resultViewId >= 0) {
                SystemManager.getInstance().getViewRouter().showView(resultViewId);
            }

        } else {
            MetricsModule.getMetrics().error("No reference for feed [" + url + "]");
            if (resultViewId >= 0) {
                SystemManager.getInstance().getViewRouter().showView(R.id.errorview);
            }
        }
    }
}
