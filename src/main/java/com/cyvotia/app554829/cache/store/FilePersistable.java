/*
 * Saves and restores one object as text lines, each an encoded key, a colon and an encoded value,
 * through streams a subclass opens. write takes the pairs from toMap; read decodes every line into
 * one map and passes it to fromMap.
 */
package com.cyvotia.app554829.cache.store;

import android.content.Context;

import com.cyvotia.app554829.util.ByteCodec;
import com.cyvotia.app554829.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {
    protected abstract OutputStream openOutput( Context context ) throws FileNotFoundException;

    protected abstract InputStream openInput( Context context ) throws FileNotFoundException;

    /**
     * @return true if a file was opened and its persisted instance data read
     */
    public boolean read( Context context ) throws IOException {
        // Stays true once a stream opens; only a null stream gives false, while a missing file
        // surfaces as the FileNotFoundException from openInput.
        boolean read = true;
        InputStream in = null;
        try {
            in = openInput( context );
            if (in == null) return false;
            Map data = new HashMap();
            String[] values = StreamUtil.readLines( in, "UTF-8" );
            for (String value : values) {
                // Each line must split into at least two parts on the colon; a line with no colon
                // makes kv[1] throw.
                String[] kv = value.split(":");
                data .put( ByteCodec.decodeString(kv[0]), ByteCodec.decodeString(kv[1] ));
            }
            this.fromMap( data );
        } finally {
            if (in != null) {
                in.close( );
            }
        }

        return read;
    }

    /**
     * Writes the map form of this instance to the output stream.
     *
     * @return always false
     * @throws java.io.IOException
     */
    public boolean write( Context context ) throws IOException {
        boolean saved = false;
        OutputStream fos = null;
        try {
            fos = openOutput( context );
            Map map = toMap();

            for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                String val = (String) map.get( key );
                // Null values are left out, so that key is absent from the map read back.
                if (val != null) {
                    fos.write(ByteCodec.encodeBytes( key.getBytes()));
                    fos.write(":".getBytes());
                    fos.write(ByteCodec.encodeBytes(val.getBytes()));
                    fos.write("\n".getBytes());
                }
            }

            // Flushed here and closed in finally, even when a write throws.
            fos.flush( );

        } finally {
            if (fos != null) {
                fos.close( );
            }
        }

        return saved;
    }

}
