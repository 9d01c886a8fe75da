/*
 * Decodes a downloaded image stream into a Bitmap and records it with a status in the BitmapResult
 * that createStatus supplies to the ResponseLoader superclass. URLs ending in "jpg" are decoded
 * through FullSkipInputStream, whose skip keeps skipping until the requested byte count is reached
 * or the stream stops advancing. Other URLs decode from the raw stream.
 */
package com.cyvotia.app554829.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.image.cache.ImageCacheRef;
import com.cyvotia.app554829.io.FullSkipInputStream;
import com.cyvotia.app554829.loader.ResponseLoader;
import com.cyvotia.app554829.loader.StatusHolder;
import com.cyvotia.app554829.loader.TextSource;

import java.io.InputStream;

/**
 * Reads the appropriate ref and converts it to a Bitmap.
 *
 */
public final class BitmapLoader extends ResponseLoader {

    public BitmapLoader(Downloader downloader) {
        super(downloader);
    }

    @Override
    public final void parseStream(StatusHolder status, TextSource ref, InputStream is) {
        BitmapResult result = (BitmapResult) status;
        ImageCacheRef iref = (ImageCacheRef) ref;
        // Lower-casing makes "JPG" match as well, but ".jpeg" does not end in "jpg" and takes the
        // raw-stream path.
        String url = iref.getText().toLowerCase();
        Bitmap bitmap = null;

        try {
            if (url.endsWith("jpg")) {
                bitmap = BitmapFactory.decodeStream(new FullSkipInputStream(is));
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }

            // A successful decode stores the bitmap with status 16777217. A null decode stores no
            // bitmap and sets 268435457, and OutOfMemoryError is logged and sets 268435472.
            if (bitmap != null) {
                result.setBitmap(bitmap);
                result.setStatus(16777217);
            } else {
                result.setStatus(268435457);
            }
        } catch (OutOfMemoryError e) {
            ErrorLogger.logException(e);
            result.setStatus(268435472);
        }
    }

    @Override
    public final StatusHolder createStatus() {
        return new BitmapResult();
    }
}
