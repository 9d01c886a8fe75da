/*
 * Handles a video link by opening VideoViewActivityNew with the entity's playable video URL as the
 * url extra. The string passed to handle is ignored, so the entity fixed at construction decides
 * what plays.
 */
package com.cyvotia.app554829.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.link.UrlHandler;

final class VideoLaunchCallback implements UrlHandler {
    final WebViewActivity activity;

	private Entity entity;
	private Context context;

	public VideoLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
		this.activity = activity;
		this.entity = entity;
		this.context = context;
	}
	
    @Override
    public final void handle(String s) {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }
}
