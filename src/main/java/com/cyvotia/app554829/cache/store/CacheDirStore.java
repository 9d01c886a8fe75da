/*
 * Cache store that keeps its file in the transport module's cache directory.
 */
package com.cyvotia.app554829.cache.store;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;

import java.io.File;

public final class CacheDirStore extends CacheStore {

    public CacheDirStore( String filename ) {
        super( filename );
    }


    @Override
    public final File getDirectory( Context context ) {
        // Looked up again on each load and save.
        return SystemManager.getInstance( ).getTransportModule( ).getTransport( ).getCacheDir( context );
    }
}
