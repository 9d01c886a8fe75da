/*
 * Lets the Socialize library open shared entities inside the app. canLoad accepts an entity only
 * when its metadata URL names a known feed and that feed holds an entry under the entity's key.
 * loadEntity opens WebViewActivity with the metadata URL, key and display name as extras.
 */
package com.cyvotia.app554829.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.WebViewActivity;
import com.cyvotia.app554829.feed.FeedRepository;
import com.cyvotia.app554829.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class WebViewEntityLoader implements SocializeEntityLoader {

	@Override
	public boolean canLoad(Context context, Entity entity) {
		boolean result = false;
		
		String url = entity.getMetaData();
		if(!StringUtils.isEmpty(url)) {
			FeedRepository repo = SystemManager.getInstance().getFeedModule().getFeedManager();
			Feed feed = repo.getFeedByUrl(url);
			if(feed != null) {
				// The entry is looked up under the feed's own URL rather than the metadata string.
				if(repo.getEntity(feed.getUrl(), entity.getKey()) != null) {
					result = true;
				}
			}
			
		}
		
		return result;
	}

	@Override
	public void loadEntity(Activity activity, Entity entity) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		activity.startActivity(intent);
	}

	
}
