/*
 * Assembles the image pipeline. Two size-capped downloaders are combined in a FallbackDownloader,
 * with a BitmapLoader on top. An ImageCache uses that loader and a factory bound back to the
 * cache. On start the cache contents are restored from the image.cache store, and on shutdown they
 * are saved back. onPause and onResume pause and resume the cache before the parent hooks run.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.cache.store.CacheDirStore;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.download.FallbackDownloader;
import com.cyvotia.app554829.download.HttpDownloader;
import com.cyvotia.app554829.download.UrlDownloader;
import com.cyvotia.app554829.image.cache.ImageCache;
import com.cyvotia.app554829.image.cache.ImageCacheFactory;
import com.cyvotia.app554829.image.loader.BitmapLoader;

import java.io.IOException;

public final class ImageModule extends ServiceModule {
	private Downloader imageDownloader;
	private BitmapLoader imageLoader;
	private ImageCache imageCache;
	private CacheDirStore imageStore;

	@Override
	protected final synchronized boolean initialize(final Context context)
	throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException{
		final HttpDownloader httpDownloader = new HttpDownloader(context);
		final UrlDownloader urlDownloader = new UrlDownloader(context);
		// The default cap is 5120 * 1024 = 5,242,880 bytes.
		httpDownloader.setMaxBytes(AppProperties.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5120 * 1024));
		urlDownloader.setMaxBytes(httpDownloader.getMaxBytes());
		imageDownloader = new FallbackDownloader(httpDownloader, urlDownloader);
		imageDownloader.setup(context);
		imageLoader = new BitmapLoader(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setBitmapLoader(imageLoader);
		// The factory receives the cache itself, so the cache and its factory refer to each other.
		imageCache.setItemFactory(new ImageCacheFactory(imageCache));
		final AppProperties properties = AppProperties.getInstance();
		
		// Number of attempts the image cache makes to load an image.
		imageCache.setMaxAttempts(properties.getIntProperty("image.cache.maxAttempts", 5));
		// Runs only after the loader, factory and attempt limit are set.
		imageCache.initialize(context);
		imageStore = new CacheDirStore("image.cache");
		// Loaded after the cache is initialized, so stored entries go into a ready cache.
		imageStore.load(context, imageCache);
		return true;
	}

	@Override
	protected final void shutdown(final Context context) throws IOException {
		// Saved before the downloader is torn down. ServiceModule.stop calls this only after a
		// successful initialize, so the fields are set.
		imageStore.save(context, imageCache);
		imageDownloader.teardown(context);
		super.shutdown(context);
	}

	@Override
	public final void onPause(final Context context) {
		// Guarded because a pause can arrive before the module has started.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public final void onResume(final Context context) throws IOException {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}

	public final ImageCache getImageCache() {
		return imageCache;
	}

}
