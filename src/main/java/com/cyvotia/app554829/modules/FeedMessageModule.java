/*
 * Routes Android Message objects to activity handlers by their what code. initialize builds one
 * feed adapter and one thumbnail adapter. It shares each adapter between a load handler and an
 * update handler, then registers seven handlers under fixed codes. handleMessage looks up
 * message.what and reports whether a handler took the message.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.album.ThumbnailAdapter;
import com.cyvotia.app554829.album.callbacks.ContextMessageCallback;
import com.cyvotia.app554829.callback.ActivityMessageHandler;
import com.cyvotia.app554829.feed.FeedEntryAdapter;
import com.cyvotia.app554829.feed.handler.AdapterUpdateHandler;
import com.cyvotia.app554829.feed.handler.ErrorMessageHandler;
import com.cyvotia.app554829.feed.handler.FeedLoadedHandler;
import com.cyvotia.app554829.feed.handler.NoInternetHandler;
import com.cyvotia.app554829.feed.handler.ToastHandler;
import com.cyvotia.app554829.image.listener.ImageLoadListener;

import java.util.Map;
import java.util.TreeMap;

public final class FeedMessageModule extends ServiceModule {
	/** a map that describes how handlers are associated with event codes. */
	private Map handlers;
	
	@Override
	protected final boolean initialize(final Context context) {
		// Rebuilt on each start, together with new adapters.
		handlers = new TreeMap();

		final ImageLoadListener imageLoadHandler =
			new ImageLoadListener(context);
		final ContextMessageCallback contextCallback =
			new ContextMessageCallback(context);

		// Each adapter instance goes to both its load handler and its update handler, so an update
		// refreshes the same adapter that a load filled.
		final FeedEntryAdapter feedEntryAdapter =
			new FeedEntryAdapter(context, imageLoadHandler);
		final ThumbnailAdapter thumbnailAdapter =
			new ThumbnailAdapter(context, contextCallback);
		
		// Code 10001 loads feed entries into the feedview and 10003 loads album thumbnails into
		// the albumview. No handler is registered for 10002.
		handlers.put
			(10001,
			 new FeedLoadedHandler
			 (feedEntryAdapter, R.id.feedview));
		handlers.put(10003,
				new FeedLoadedHandler
				(thumbnailAdapter, R.id.albumview));
		handlers.put(10004,
				new AdapterUpdateHandler
				(feedEntryAdapter));
		handlers.put(10005,
				new AdapterUpdateHandler
				(thumbnailAdapter));
		handlers.put(10006,
				new ErrorMessageHandler());
		handlers.put(10007,
				new ToastHandler());
		handlers.put(10008,
				new NoInternetHandler());
		
		return true;
	}

	public final boolean handleMessage(
			final BaseActivity activity, final Message message) {
		if (handlers != null) {
			final ActivityMessageHandler handler =
				(ActivityMessageHandler)handlers.get(Integer.valueOf(message.what));
			if (handler != null) {
				handler.handleMessage(activity, message);
				return true;
			}
		}
		
		// Returns false before the module has started, or for an unregistered code such as 10002.
		return false;
	}
}
