/*
 * Opens AlbumImageActivity for a tapped thumbnail and passes the adapter's cache key, the entry's
 * image URL and its title as intent extras.
 */
package com.cyvotia.app554829.album.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app554829.activity.AlbumImageActivity;
import com.cyvotia.app554829.album.ThumbnailAdapter;
import com.cyvotia.app554829.feed.components.Entity;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public AlbumItemClickListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView view, View image, int index, long id) {
        // The grid must be backed by a ThumbnailAdapter; with any other adapter this cast throws
        // ClassCastException.
        ThumbnailAdapter adapter = (ThumbnailAdapter) view.getAdapter();
        // The tap position indexes straight into the adapter's entry list, so that list must match
        // what the grid shows.
        Entity entity = (Entity) adapter.getEntries().get(index);

        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("feed_url", adapter.getCacheKey());
        intent.putExtra("url", entity.getImageUrl());
        intent.putExtra("caption", entity.getTitle());
        context.startActivity(intent);
    }
}
