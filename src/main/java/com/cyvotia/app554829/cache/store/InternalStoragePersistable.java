/*
 * Keeps one object in a file named prefix plus name in the app's private internal storage, opened
 * through the Context file calls; the prefix defaults to empty.
 */
package com.cyvotia.app554829.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    private File file;
    private String prefix = "";
    private String name;

    public InternalStoragePersistable( String name ) {
        this.name = name;
    }

    public InternalStoragePersistable( String name, String prefix ) {
        this.prefix = prefix;
        this.name = name;
    }


    @Override
    protected final OutputStream openOutput( Context context ) throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing file and keeps it readable by this app only.
        return context.openFileOutput(prefix + name, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput( Context context ) throws FileNotFoundException {
        return context.openFileInput(prefix +name);
    }


    /**
     * False when the file was absent or could not be deleted.
     */
    public boolean delete( Context context ) throws IOException {
        File file = getFile(context);
        boolean deleted = false;

        if (file.exists()) {
            deleted = file.delete();
        }
        return deleted;
    }

    private File getFile( Context context ) {
        if (file == null) {
            // getFilesDir is the directory openFileOutput writes to, so this path names the same
            // file; built once and kept.
            file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + name );
        }
        return file;
    }

    public final boolean fileExists( Context context ) {
        return getFile(context).exists();
    }
}
