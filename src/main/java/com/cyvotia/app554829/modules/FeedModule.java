/*
 * Builds the feed-loading stack on start. Two size-capped downloaders are combined in a
 * FallbackDownloader, which feeds a parser-backed SimpleFeedLoader, and a context-backed FeedCache
 * serves as the repository. shutdown releases the downloader before the parent hook runs.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.download.FallbackDownloader;
import com.cyvotia.app554829.download.HttpDownloader;
import com.cyvotia.app554829.download.UrlDownloader;
import com.cyvotia.app554829.feed.FeedRepository;
import com.cyvotia.app554829.feed.loader.SimpleFeedLoader;
import com.cyvotia.app554829.feed.parser.FeedParser;
import com.cyvotia.app554829.data.FeedCache;

import java.io.IOException;

public final class FeedModule extends ServiceModule {
	private FeedRepository feedManager;
	private SimpleFeedLoader feedStore;
	private Downloader feedDownloader;

	@Override
	protected final boolean initialize(final Context context) {
		final HttpDownloader httpDownloader = new HttpDownloader(context);
		final UrlDownloader urlDownloader = new UrlDownloader(context);
		// The cap comes from feed.provider.maxDataSizeBytes. The default is 5120 * 1024 =
		// 5,242,880 bytes.
		httpDownloader.setMaxBytes(AppProperties.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5120 * 1024));
		// The URL downloader gets the same cap as the HTTP one, so both paths share one limit.
		urlDownloader.setMaxBytes(httpDownloader.getMaxBytes());
		feedDownloader = new FallbackDownloader(httpDownloader, urlDownloader);
		// Set up before the loader is built on top of it.
		feedDownloader.setup(context);
		feedStore = new SimpleFeedLoader(new FeedParser(), feedDownloader);
		feedManager = new FeedCache(context);

		return true;
	}

	public final FeedRepository getFeedManager() {
		return feedManager;
	}

	public final SimpleFeedLoader getFeedStore() {
		return feedStore;
	}

	@Override
	protected final void shutdown(Context context) throws IOException {
		// Guarded against a downloader that was never created.
		if (feedDownloader != null) {
			feedDownloader.teardown(context);
		}
		super.shutdown(context);
	}
}
