/*
 * Creates new ImageCacheRef items on demand, treating the cache key as the image URL. Each ref
 * gets thumbnail dimensions from AppProperties (100 by 100 by default) and is bound to the
 * ImageCache passed to the constructor.
 */
package com.cyvotia.app554829.image.cache;

import com.cyvotia.app554829.cache.CacheItemFactory;
import com.cyvotia.app554829.cache.CacheValue;
import com.cyvotia.app554829.config.AppProperties;

/**
 * Returns  a simple ImageCacheRef instance. Separated for unit testing.
 *
 */
public final class ImageCacheFactory implements CacheItemFactory {
    private ImageCache cache;

    public ImageCacheFactory(ImageCache cache) {
        this.cache = cache;
	}

	@Override
	public final CacheValue createItem(Comparable key) {
		// A key that is not a String throws ClassCastException.
		String url = (String)key;
        ImageCacheRef result = new ImageCacheRef();
        result.setUrl(url);
        result.setThumbWidth(AppProperties.getInstance().getIntProperty("image.thumbnail.width", 100));
        result.setThumbHeight(AppProperties.getInstance().getIntProperty("image.thumbnail.height", 100));
        result.setCache(this.cache);
        return result;
    }
}
