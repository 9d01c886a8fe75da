/*
 * Plain holder of one entry row's views plus the entity and URL shown in it; fields are public and
 * set from outside.
 */
package com.cyvotia.app554829.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app554829.feed.components.Entity;

/**
 * View holder for finding/setting the contents of a Entity row.
 *
 */
public final class ViewHolder {

	public TextView title;
	public TextView authorName;

	public TextView summary;
	public TextView pubDate;
	public ImageView audioIcon;
	public ImageView movieIcon;
	public ImageView geoIcon;
	public ViewGroup row;
	public Entity entry;
	public ImageView imageView;
	/**
	 * Starts empty rather than null.
	 */
	public String url = "";
}
