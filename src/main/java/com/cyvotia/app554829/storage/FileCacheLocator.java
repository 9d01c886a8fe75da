/*
 * Resolves the cache directory as Android/data/<package>/cache under external storage. It falls
 * back to DefaultCacheLocator when storage is not mounted or the directory cannot be created. The
 * result is stored in cacheDir, so later calls return it without checking storage again.
 */
package com.cyvotia.app554829.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StorageUtil;

import java.io.File;

public class FileCacheLocator extends DefaultCacheLocator {
    /**
     * Protected so ExternalCacheLocator shares it. Null means not resolved yet.
     */
    protected File cacheDir = null;
    
    @Override
    public File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (StorageUtil.isExternalStorageMounted()) {
                // For package p the path is <external storage>/Android/data/p/cache/.
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
                        "/Android/data/" + context.getPackageName() + "/cache/");
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                    	MetricsModule.getMetrics().warn("Failed to create cache path [" + cacheDir + "]");
                        // The failed path is replaced with the parent locator's directory.
                        cacheDir = super.getCacheDir(context);
                    }
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }

}
