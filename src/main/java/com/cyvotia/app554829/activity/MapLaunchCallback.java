/*
 * Handles a map link by opening MapViewActivity for the entity fixed at construction. The string
 * passed to handle is ignored, and the latitude, longitude and title travel as intent extras.
 */
package com.cyvotia.app554829.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.link.UrlHandler;

final class MapLaunchCallback implements UrlHandler {
	final WebViewActivity activity;

	private Entity entity;
	private Context context;

	public MapLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
		this.activity = activity;
		this.entity = entity;
		this.context = context;
	}
	
    @Override
    public final void handle(String s) {
        Intent intent = new Intent(context, MapViewActivity.class);
        // The receiving activity finds these values only under the keys lat, long and caption.
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        activity.startActivity(intent);
    }
}
