/*
 * Configures a task-queue cache of image references, reading its capacities, default TTL, byte
 * limit and reap cycle from AppProperties, with built-in defaults. put links each stored ref back
 * to this cache, and during a provider fetch the ref uses that link to reach the shared
 * BitmapLoader through getBitmapLoader. When external storage is mounted, the byte limit comes
 * from a separate property, though both properties default to 5242880.
 */
package com.cyvotia.app554829.image.cache;

import android.content.Context;

import com.cyvotia.app554829.cache.CacheValue;
import com.cyvotia.app554829.cache.task.TaskQueueCache;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.image.loader.BitmapLoader;
import com.cyvotia.app554829.util.StorageUtil;

/**
 * A cache instance to hold ImageCacheRef instances.
 *
 */
public final class ImageCache extends TaskQueueCache {

    /**
     * Initial and maximum capacity come from properties and default to 1 and 200.
     */
    public ImageCache(Context context) {
        super(context,
                AppProperties.getInstance().getIntProperty("image.cache.initialCapacity", 1),
                AppProperties.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final boolean put(Comparable key, CacheValue item) {
    	// A key that is not a String, or an item that is not an ImageCacheRef, throws
    	// ClassCastException before anything is stored.
    	String url = (String)key;
        ImageCacheRef ref = (ImageCacheRef) item;
        // The ref needs this back-reference for fetchFromProvider to find the bitmap loader.
        ref.setCache(this);
        return super.put(url, ref);
    }
    @Override
    public final void initialize(Context context) {
        // The superclass setup runs first, then the image defaults are applied: TTL 600000 and
        // reap cycle 60000, in the units the superclass uses.
        super.initialize(context);
        setDefaultTtl(AppProperties.getInstance().getLongProperty("image.cache.defaultTTL", 600000));
        if (StorageUtil.isExternalStorageMounted()){
        	setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880));
        } else {
        	setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880));
        }
        setReapCycle(AppProperties.getInstance().getLongProperty("image.cache.reapCycle", 60000));
    }

    /**
     * Stays null until setBitmapLoader is called, and while it is null refs return a fixed status
     * from fetchFromProvider instead of loading.
     */
    private BitmapLoader bitmapLoader;

    public final BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    public final void setBitmapLoader(BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }
}
