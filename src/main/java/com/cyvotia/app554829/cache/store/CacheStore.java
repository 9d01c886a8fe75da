/*
 * Reads and writes a whole BaseCache as one file, one line per entry, in the directory a subclass
 * picks. Each line holds the encoded class name of the value, a bar, then comma-separated encoded
 * key:value pairs from its toMap. load rebuilds each entry by reflection through the class's
 * no-argument constructor and fromMap, then puts it under its own getKey. Streams are gzip-wrapped
 * while compressed is set, which it always is here. load deletes the file after any failure, and
 * save keeps the previous file as a temp copy until the new one is written.
 */
package com.cyvotia.app554829.cache.store;

import android.content.Context;

import com.cyvotia.app554829.cache.BaseCache;
import com.cyvotia.app554829.cache.CacheValue;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.ByteCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

 public abstract class CacheStore {
    private String fileName;
    /**
     * The bar is split as a regex in load, hence the escaping backslash there; the format needs
     * encoded text free of all three separator characters.
     */
    private final String separator = "|";
    private final String keyValueSeparator = ":";
    private final String itemSeparator = ",";
    private boolean compressed = true;

    public CacheStore( String filename ) {
        this.fileName = filename;
    }

    public final void load( Context context, BaseCache cache ) throws
            IOException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException {
        // Cleared first, so after a failed load the cache holds only the entries read before the
        // failure.
        cache.clear();

        String path = getDirectory( context ).getAbsolutePath( ) + System.getProperty( "file.separator" ) + fileName;
        File f = new File(path);
        // A missing or empty file leaves the cache empty without error.
        if (f.exists( ) && f.length( ) > 0) {
            InputStream input = null;
            boolean failed = false;
            try {
                input = new FileInputStream(f);
                if (compressed) {
                    input = new GZIPInputStream(input);
                }
                InputStreamReader isReader = new InputStreamReader(input);
                BufferedReader read = new BufferedReader(isReader);
                String line;
                line = read.readLine();

                Map data = new HashMap();

                // Reading stops at end of file or at the first blank line; any later lines are
                // ignored.
                while (line != null && line.trim( ).length( ) > 0) {
                    data.clear( );
                    String[] parts = line.split("\\" + separator);
                    // Each value class needs an accessible no-argument constructor, or newInstance
                    // throws and the file is purged.
                    MapPersistable persistable = (MapPersistable) Class.forName(new String(ByteCodec.decode(parts[0]))).newInstance( );
                    String[] values = parts[1].split("\\" + itemSeparator);
                    // A line such as enc(class)|enc(a):enc(b),enc(c):enc(d) gives two values and
                    // the map {a=b, c=d}. The same map is cleared and reused per line, so fromMap
                    // must copy out what it keeps.
                    if (values.length > 0) {
                        for (int i = 0; i < values.length; i++) {
                            String[] p = values[i].split("\\" + keyValueSeparator);
                            data.put(new String( ByteCodec.decode(p[0])), new String(ByteCodec.decode(p[1])));

                        }
                        persistable.fromMap( data );
                    }
                    // Each value must also be a CacheValue, and its key comes from the restored
                    // object, not from the file.
                    cache.put(((CacheValue) persistable).getKey(), ((CacheValue) persistable));
                    line = read.readLine();

                }
            } catch (Exception e) {
                // Any failure marks the file as corrupt: the finally block closes the stream and
                // deletes the file before the exception reaches the caller.
                failed = true;
                throw e;
            } finally {
                if (input != null) {
                    input.close( );
                }

                if (failed) {
                    MetricsModule.getMetrics( ).error( "Possible cache file corruption, purging cache" );
                    f.delete( );
                }
            }
        }
    }

    /**
     * Marshall all of this caches values into the specified file
     */
    public synchronized final void save( Context context, BaseCache cache ) throws IOException {
        // synchronized keeps two saves on the same store from swapping files at once.
        Set keys = cache.keySet();

        File orig = null, backup = null;
        OutputStream output = null;
        try {
            String filePath = getDirectory( context ).getAbsolutePath( ) + System.getProperty( "file.separator" ) + fileName;
            // The previous file moves to the name plus _tmp before writing, after any stale temp
            // file is deleted; if either step fails the save aborts with the old file still in
            // place.
            String backupFilePath = filePath + "_tmp";
            orig = new File( filePath );
            if (orig.exists( )) {
                backup = new File( backupFilePath );
                if (backup.exists( )) {
                    if (!backup.delete( )) {
                        throw new IOException( "Could not delete temp file [" + backupFilePath + "]" );
                    }
                }
                if (!orig.renameTo( backup )) {
                    throw new IOException( "Could not rename store file [" + filePath + "] to temp file [" + backupFilePath + "]" );
                }
            }

            // Writes a new store file; the previous one is kept as the temp file until this succeeds.
            output = new FileOutputStream(orig);
            if (compressed) output = new GZIPOutputStream(output);

            StringBuilder builder = new StringBuilder();
            Map values;
            for (Iterator i = keys.iterator(); i.hasNext( );) {
                Comparable key = (Comparable) i.next( );
                MapPersistable pers = (MapPersistable) cache.get(key);
                // Null entries are skipped; any other value must be a MapPersistable or the cast
                // above throws.
                if (pers != null && pers instanceof MapPersistable) {
                    values = pers.toMap();
                    Set kSet = values.keySet( );
                    builder.append(ByteCodec.encode(pers.getClass( ).getName( ).getBytes( )));
                    builder.append(separator);
                    // Counts pairs written so a comma goes only between them; a null value leaves
                    // its key followed by an empty value.
                    int t1 = 0;
                    for (Iterator iter = kSet.iterator( ); iter.hasNext( );) {
                        String keyString = (String) iter.next( );
                        if (t1 > 0)
                            builder.append(itemSeparator);
                        String val = (String) values.get(keyString);
                        builder.append(ByteCodec.encode(keyString.getBytes()));
                        builder.append(keyValueSeparator);
                        //check in case someone's data isn't actually serializing to Map properly!
                        if (val != null)
                            builder.append(ByteCodec.encode(val.getBytes()));
                        t1++;
                    }
                    output.write(builder.toString().getBytes());
                    output.write(System.getProperty("line.separator").getBytes());
                }
                // Reset per entry so each line holds exactly one value.
                builder.delete(0, builder.length());

            }
            // close() finishes the gzip stream here, so a failed write of its last part is caught
            // below too; the close in finally then does nothing.
            output.close( );
        } catch (IOException ex) {
            // Put the previous store file back over a partly written or missing new one
            if (backup != null && orig != null && backup.exists( ) && (output != null || !orig.exists( ))) {
                // Restored only when the new file was opened or is missing, the cases where the
                // old copy would otherwise be lost.
                backup.renameTo( orig );
            }
            throw ex;
        } finally {
            if (output != null) {
                output.close( );
            }

            // Whichever path got here, a leftover temp copy is deleted.
            if (backup != null && backup.exists( )) {
                backup.delete( );
            }
        }
    }

    /**
     * @return a file
     */
    public abstract File getDirectory( Context context );
}
