package com.cyvotia.app554829.storage;

import android.content.Context;

import java.io.File;

/**
 * Strategy for choosing where cached files are stored on the device.
 */
public interface CacheLocator {
    /**
     * @param context context used to resolve the cache location.
     * @return the desired cache directory for this device platform
     */
    public File getCacheDir(Context context);
}
