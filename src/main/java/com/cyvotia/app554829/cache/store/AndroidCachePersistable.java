/*
 * Stores one cache value as its own file in the transport's cache directory, named by getFileName,
 * and maps the CacheValue operations onto that file. Size is the file length and removal deletes
 * the file. persist and restore call the inherited write and read, logging any exception and
 * reporting false.
 */
package com.cyvotia.app554829.cache.store;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.cache.CacheValue;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheValue {

    /**
     * Built on first use and then kept, so a later change in what getFileName returns does not
     * move the file.
     */
    private File file;

    public final File getFile( Context context ) {
        if (file == null) {
            File system = new File(SystemManager.getInstance( ).getTransportModule( ).getTransport( ).getCacheDir( context ).getAbsolutePath( ));
            file = new File(system.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    public abstract String getFileName();

    @Override
    protected final OutputStream openOutput( Context context ) throws FileNotFoundException {
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected final InputStream openInput( Context context ) throws FileNotFoundException {
        return new FileInputStream(getFile(context));
    }

    /* CacheValue */

    @Override
    public final long getSizeBytes( Context context ) {
        File f = getFile( context );
        // A missing file counts as zero bytes.
        return (f != null && f.exists( )) ? f.length( ) : 0;
    }

    @Override
    public boolean refresh( final Context context, boolean remove ) {
        // Remove the file from disk
        if (remove) {
            // Only a remove request touches disk; without one, or when no file exists, refresh
            // reports true, otherwise the result of the delete.
            final File f = getFile( context );
            if (f != null && f.exists( )) {
                MetricsModule.getMetrics( ).debug( "Deleting file " + f.getAbsolutePath( ) + " in onRemove()" );
                return f.delete( );
            }
        }

        return true;
    }

    @Override
    public final boolean persist( final Context context ) {
        // Stays false when write throws; otherwise it is write's own result, which
        // FilePersistable's write leaves false.
        boolean value = false;
        try {
            value = write( context );
        } catch (Exception e) {
            ErrorLogger.logException( e );
        }
        return value;
    }

    @Override
    public final boolean restore( final Context context ) {
        // Stays false when read throws; RemoteCachePersistable's read returns true without reading
        // anything.
        boolean value = false;
        try {
            value = read( context );
        } catch (Exception e) {
            ErrorLogger.logException( e );
        }
        return value;
    }

}
