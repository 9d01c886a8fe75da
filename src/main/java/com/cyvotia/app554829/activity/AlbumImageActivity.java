/*
 * Shows one album image fullscreen from the "url", "feed_url" and "caption" intent extras, with
 * the layout wrapped by SocializeManager's action bar. onCreate builds an ImageLoadCallback around
 * the flipper, image and caption views, then asks the image cache to load the URL with an
 * ActivityMessageCallback bound to this activity. Message 10002 is passed on to that
 * ImageLoadCallback, and its cached bitmap is recycled in onDestroy.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.album.callbacks.ActivityMessageCallback;
import com.cyvotia.app554829.album.imageloading.ImageLoadCallback;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.social.SocializeManager;

public class AlbumImageActivity extends BaseActivity {
	
	private ImageLoadCallback albumController;
	private ActivityMessageCallback imageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_FULLSCREEN is set before setContentView, so the first layout pass already runs
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		String url = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String imgCaption = getIntent().getExtras().getString("caption");
		
		SocializeManager socializeManager = new SocializeManager();
		// The view returned by createActionBar, not the raw layout, becomes the content, so the
		// findViewById calls below search inside it.
		setContentView(socializeManager.createActionBar (
				this, R.layout.album_image_view, feedUrl, url, imgCaption
				)
		);

		ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView img = (ImageView) findViewById(R.id.album_image);
		TextView caption = (TextView) findViewById(R.id.album_caption);
		// Starts on the flipper's first child; the flipper itself is handed to ImageLoadCallback
		// below.
		viewFlipper.setDisplayedChild(0);	
		
		if (albumController != null) {
			MetricsModule.getMetrics().debug("Disposing image");
			AlbumImageActivity.this.albumController.recycleCachedBitmap();
		} 
		
		albumController = new ImageLoadCallback(
				viewFlipper, img, caption, url, imgCaption);

		imageListener = new ActivityMessageCallback(this);
		// The listener is held in a field, so the activity keeps a reference to it while the cache
		// load is pending.
		SystemManager.getInstance().getImageModule().getImageCache().loadItem(url, imageListener);
	}

	@Override
	final protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:
			// Any other message code is ignored.
			this.albumController.handleMessage(this, msg);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (albumController != null) {
			MetricsModule.getMetrics().debug("Disposing image");
			// The bitmap is recycled before super.onDestroy runs.
			AlbumImageActivity.this.albumController.recycleCachedBitmap();
		}
		super.onDestroy();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Return to the main page when this is the task root
			if (this.isTaskRoot()) {
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();		
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
