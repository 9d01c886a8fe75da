/*
 * Chooses a cache locator: ExternalCacheLocator on API levels above ECLAIR_MR1, FileCacheLocator
 * otherwise. initialize always returns true, and shutdown drops the locator so the next initialize
 * chooses again.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app554829.storage.CacheLocator;
import com.cyvotia.app554829.storage.ExternalCacheLocator;
import com.cyvotia.app554829.storage.FileCacheLocator;

public final class TransportModule extends ServiceModule {
    private CacheLocator transport;

    @Override
    protected final boolean initialize(Context context) {
        // A repeated initialize without shutdown keeps the existing locator.
        if (transport == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                transport = new ExternalCacheLocator();
            }
            else {
                transport = new FileCacheLocator();
            }
        }

        return true;
    }

    @Override
    protected final void shutdown(Context context) {
        transport = null;
    }

    /**
     * Returns the cache locator currently in use, or null after shutdown.
     */
    public final CacheLocator getTransport() {
        return transport;
    }
}
