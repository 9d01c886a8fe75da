package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.media.audio.AudioService;

/**
 * Initializes the app, then loads the feed for the "url" extra and passes FeedLaunchCallback an
 * intent for WebViewActivity.
 */
public class FeedLaunchActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
						
			getWindow().setWindowAnimations(0);
						
			SystemManager.getInstance().start(this);
			SystemManager.getInstance().getDatabaseModule().start(this);
			
			final Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
			final String id = getIntent().getExtras().getString("id");
			// An explicit "entry_url" extra wins; "id" is used only when it is missing.
			if(getIntent().getExtras().getString("entry_url") == null
					&& id != null)
			{
				intent.putExtra("entry_url", id);
			}
			
			final String uiUrl = getIntent().getExtras().getString("url");
			SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(uiUrl, 
				new FeedLaunchCallback(this, intent)
			);
		}
		catch(Exception ex) {
			ErrorLogger.logException(ex);

			// On any startup failure the audio service is stopped, which releases its player; its
			// own errors are logged separately.
			try {
				stopService(new Intent(this, AudioService.class));
			}
			catch(Exception e) {
            	ErrorLogger.logException(e);
        	}        	

			// Nothing will load, so the loading screen closes.
			finish();
		}
	}
}
