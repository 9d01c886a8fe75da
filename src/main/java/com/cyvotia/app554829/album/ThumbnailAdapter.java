/*
 * Supplies fixed-size, centre-cropped image cells for a grid of feed entries and reuses
 * FeedAdapter for list handling. The constructor converts the configured thumbnail size from
 * density-independent units to pixels once. createView then builds each cell as a bare ImageView
 * that also serves as the icon view, so no per-row fields are bound.
 */
package com.cyvotia.app554829.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.album.callbacks.ContextMessageCallback;
import com.cyvotia.app554829.feed.FeedAdapter;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedAdapter {

    /**
     * Field initializers run before the constructor body, so this holds the unscaled configured
     * value (default 64) until the constructor multiplies it by the screen density.
     */
    int thumbnailWidth = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("image.thumbnail.width", 64);
    int thumbnailHeight = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("image.thumbnail.height", 64);

    public ThumbnailAdapter(Context context, ContextMessageCallback msgCallback) {
        super(context, msgCallback);
        float scale = SystemManager.getInstance().getPreferencesModule().getDisplayMetrics().density;
        // The cast truncates: at density 1.5 the default 64 becomes 96, and at 0.75 it becomes 48.
        thumbnailWidth = (int) (thumbnailWidth * scale);
        thumbnailHeight = (int) (thumbnailHeight * scale);
    }

    @Override
    public final void bindHolder(View view, ViewHolder holder) {
        // Nothing to bind
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entity) {
        // Nothing to bind
    }

    @Override
    public final ImageView findIconView(View view) {
        // This cast works only because createView returns the ImageView itself as the row view.
        return (ImageView) view;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Padding is given in raw pixels and is not scaled by density, unlike the cell size.
        imageView.setPadding(5, 5, 5, 5);
        return imageView;
    }

}
