/*
 * FeedLoader with a caller-supplied parser and downloader, adding nothing else.
 */
package com.cyvotia.app554829.feed.loader;

import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.feed.FeedParser;

public final class SimpleFeedLoader extends FeedLoader {

	public SimpleFeedLoader(FeedParser parser, Downloader downloader) {
		super(parser, downloader);
	}
}
