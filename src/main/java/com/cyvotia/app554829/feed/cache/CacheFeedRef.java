/*
 * Keeps one cached feed and works out its state. getCacheState parses the file on disk into a Feed
 * and returns a status code based on whether it has entries and whether it is older than the
 * "feed.max.life" setting. fetchFromProvider loads the feed through the owning FeedCache's loader
 * instead. Both read the cache field, so setCache must run first, which FeedCache.put does.
 */
package com.cyvotia.app554829.feed.cache;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.cache.remote.RemoteCachePersistable;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.loader.FeedLoadResult;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
	/**
	 * Set by getCacheState or fetchFromProvider, and cleared by refresh, so isLoaded is true only
	 * after a load has produced a Feed.
	 */
	private Feed feed;
	private FeedCache cache;
	
	public final Feed getFeed() {
		return this.feed;
	}
	
	@Override
	public final boolean isLoaded() {
		return this.feed != null;
	}
	
	@Override
	public final boolean refresh(Context ctx, boolean forceRefresh) {
		// Drops the old feed before the base refresh, so isLoaded reports false until the reload
		// sets a new one.
		this.feed = null;
		return super.refresh(ctx, forceRefresh);
	}
	
	@Override
	public final boolean write(Context ctx) {
		// Reports success without writing anything here.
		return true;
	}
	
	@Override
	protected final int getCacheState(Context ctx) {
		File file = this.getFile(ctx);
		int status;
		MetricsModule.getMetrics().log("Loading feed from [" + file.getAbsolutePath()
				+ "]");
		if(file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				// The feed is stored even when it has no entries, so isLoaded can be true while
				// the status below is the empty-feed code.
				this.feed = this.cache.getLoader().getParser().parse(this.url, stream);
				if(this.feed != null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
					status = 16777233;
					long maxLife;
					// Applies only when "feed.max.life" is above zero. For example, with 3600000
					// and a file last changed 7200000 ms ago, 7200000 > 3600000 and the status
					// becomes 256.
					if((maxLife = SystemManager.getInstance().getConfigModule()
							.getConfigManager().getLongProperty("feed.max.life", -1L)) > 0L && System.currentTimeMillis()
							- file.lastModified() > maxLife) {
						// cached copy is older than the configured maximum life
						status = 256;
					}
				} else {
					status = 268435457;
				}
			} catch (FileNotFoundException ex) {
				// FileNotFoundException must be caught before IOException because it is a
				// subclass, and it gives the same code as a missing file.
				ErrorLogger.logException(ex);
				status = 268435457;
			} catch (SAXException ex) {
				ErrorLogger.logException(ex);
				status = 268435729;
			} catch (DOMException ex) {
				ErrorLogger.logException(ex);
				status = 268435729;
			} catch (ParserConfigurationException ex) {
				ErrorLogger.logException(ex);
				status = 268439569;
			} catch (IOException ex) {
				ErrorLogger.logException(ex);
				status = 268435473;
			} catch (Exception ex) {
				ErrorLogger.logException(ex);
				// Catches any other failure, including runtime errors from the parser.
				status = 268435712;
			} finally {
				// Closes the stream whether parsing succeeded or threw; an error while closing is
				// only logged.
				if(stream != null) {
					try {
						stream.close();
					} catch (IOException ex) {
						ErrorLogger.logException(ex);
					}
				}
			}
		} else {
			MetricsModule.getMetrics().log("File [" + file.getAbsolutePath()
					+ "] does not exist");
			status = 268435457;
		}

		return status;
	}
	
	@Override
	protected final int fetchFromProvider(Context ctx, StatusListener listener) {
		int result;
		if(this.cache.getLoader() != null) {
			FeedLoadResult res = (FeedLoadResult)this.cache.getLoader()
					.load(this, listener);
			result = res.getStatus();
			// With no Feed in the result, the loader's own status is returned and this.feed keeps
			// its previous value.
			if(res.getFeed() == null) {
				return result;
			}
			
			this.feed = res.getFeed();
			// The loader's status is replaced: one code for a feed with at least one entry,
			// another for an empty one.
			if(this.feed != null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
				result = 16777217;
			} else {
				result = 268435729;
			}
		} else {
			result = 268435713;
		}
		return result;
	}
	
	/**
	 * Called from FeedCache.put before the entry is stored.
	 */
	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}
}
