/*
 * Binds feed entries into list rows built from the feed_entry layout. FeedAdapter.getView calls
 * createView, bindHolder and findIconView only when it has no view to recycle, and calls bindEntry
 * for every row shown. The holder fields filled in bindHolder are the ones bindEntry later reads.
 */
package com.cyvotia.app554829.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.image.listener.ImageLoadListener;
import com.cyvotia.app554829.util.DateUtil;
import com.cyvotia.app554829.util.StringUtil;
import com.cyvotia.app554829.ui.ViewHolder;

public final class FeedEntryAdapter extends FeedAdapter {

    /**
     * The listener is handed to FeedAdapter, which passes it to the image cache for each thumbnail
     * or image URL it requests.
     */
    public FeedEntryAdapter(Context c, ImageLoadListener l) {
        super(c, l);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // The view is inflated without a parent, so the root layout's parameters are not applied
        // here.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public final void bindHolder(View convertView, ViewHolder holder) {
        // Any of these lookups may give null when the layout lacks that id. bindEntry checks each
        // field before using it, so a missing element is skipped instead of failing.
        holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
        holder.title = (TextView) convertView.findViewById(R.id.entryTitle);
        holder.summary = (TextView) convertView.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
        holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);
        if (holder.summary != null) {
            // Colours come from the header style in the app config. bindEntry sets the title and
            // summary colours again on every bind, so recycled rows also follow the current style.
            holder.summary.setTextColor(SystemManager.getInstance().getConfigModule().getAppConfig().getHeaderStyle().getRowDescriptionColor());
        }
        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigModule().getAppConfig().getHeaderStyle().getRowTitleColor());
        }
        if (holder.pubDate != null) {
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }

    /**
     * FeedAdapter.getView catches and logs any exception thrown here, then goes on to load the
     * row's image.
     */
    @Override
    public final void bindEntry(ViewHolder holder, Entity e) {

        String audio = e.getPlayableAudioUrl();
        String video = e.getPlayableVideoUrl();
        // Only the latitude decides whether the geo icon is shown.
        String lat = e.getGeoPointLat();

        AppConfig config = SystemManager.getInstance().getConfigModule().getAppConfig();

        // Each icon is set in both branches because a recycled view still has the visibility left
        // by the row it showed before.
        if (holder.movieIcon != null) {
            if (!StringUtil.isNullish(video)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtil.isNullish(audio)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
            	holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            // show the GEO icon if necessary
            if (!StringUtil.isNullish(lat)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(e.getTitle());
            holder.title.setTextColor(config.getHeaderStyle().getRowTitleColor());
        }

        if (holder.summary != null) {
            holder.summary.setText(e.getSummary());
            holder.summary.setTextColor(config.getHeaderStyle().getRowDescriptionColor());
        }

        if (holder.authorName != null) {
            if (!StringUtil.isNullish(e.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setTextColor(config.getHeaderStyle().getRowTitleColor());
                holder.authorName.setText(e.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            // A null pubdate hides the field instead of leaving stale text from a recycled row.
            if (e.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateUtil.DATE_TIME_FORMAT.format(e.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final ImageView findIconView(View convertView) {
        // getView uses the returned view without a null check, so the layout must contain
        // entryIcon.
        return (ImageView) convertView.findViewById(R.id.entryIcon);
    }
}
