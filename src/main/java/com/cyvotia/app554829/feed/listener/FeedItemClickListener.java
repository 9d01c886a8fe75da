/*
 * Opens WebViewActivity when a feed row is tapped. It passes the adapter's cache key as "url" and,
 * when the entity at the clicked position exists, its URL and title as "entry_url" and "caption".
 */
package com.cyvotia.app554829.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app554829.activity.WebViewActivity;
import com.cyvotia.app554829.feed.FeedEntryAdapter;
import com.cyvotia.app554829.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public FeedItemClickListener(Context context) {
        this.context=context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list's adapter must be a FeedEntryAdapter, otherwise the cast throws.
        FeedEntryAdapter adapter = (FeedEntryAdapter)parent.getAdapter();
        Intent intent = new Intent(this.context, WebViewActivity.class);
        intent.putExtra("url", adapter.getCacheKey());
        Entity entity;
        // A null entity still opens the activity, just without the entry extras.
        if((entity = adapter.getFeed().get(position)) != null) {
            intent.putExtra("entry_url", entity.getUrl());
            intent.putExtra("caption", entity.getTitle());
        }

        this.context.startActivity(intent);
    }
}
