package com.cyvotia.app554829.storage;

import android.content.Context;

import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StorageUtil;

import java.io.File;

/**
 * Locates the cache in the context's external cache directory, falling back to the parent
 * locator when that directory is unavailable.
 */
public final class ExternalCacheLocator extends FileCacheLocator {

    @Override
    public final File getCacheDir(final Context context) {
        // Resolved once; the result is kept for the lifetime of this locator.
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                // May be null when the external cache directory is unavailable.
                cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && !cacheDir.exists()) {
                	if (!cacheDir.mkdirs()) {
                    	MetricsModule.getMetrics().warn("Failed to create cache path [" + cacheDir + "]");
                        // Cleared first, so FileCacheLocator works out its own path too.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                	}
                } else if (cacheDir == null) {
                    // cacheDir is still null here, so FileCacheLocator works out its own path.
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                // Storage is not mounted, so FileCacheLocator falls back to the default locator as
                // well.
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
