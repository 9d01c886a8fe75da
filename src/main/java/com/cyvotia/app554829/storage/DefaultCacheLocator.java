/*
 * Default CacheLocator that returns the app-private cache directory, whose files Android may
 * delete when storage runs low.
 */
package com.cyvotia.app554829.storage;

import android.content.Context;

import java.io.File;

/**
 * Keeps the cache in the context's internal cache directory.
 */
public class DefaultCacheLocator implements CacheLocator {
    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
