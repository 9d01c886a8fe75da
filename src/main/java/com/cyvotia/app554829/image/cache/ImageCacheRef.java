/*
 * Represents one remote image, stored on disk as a full-size file plus a scaled PNG thumbnail next
 * to it, with only the thumbnail kept in memory. getCacheState loads the thumbnail from disk, or
 * builds it from the full image and saves it. fetchFromProvider downloads through the owning
 * cache's BitmapLoader, writes both files and keeps the thumbnail. refresh drops the in-memory
 * thumbnail and drawable and, when purging, deletes the thumbnail file before the superclass
 * refresh runs.
 */
package com.cyvotia.app554829.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.cache.remote.RemoteCachePersistable;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.image.loader.BitmapResult;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.ui.SafeBitmapDrawable;
import com.cyvotia.app554829.util.BitmapUtil;
import com.cyvotia.app554829.util.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A reference to a remote image. Images are stored on disk together with
 * a scaled thumbnail.
 *
 */
public final class ImageCacheRef extends RemoteCachePersistable {

    /**
     * The only bitmap held in memory; isLoaded is true only while it is non-null and not recycled.
     */
    private Bitmap thumbnail;
    /**
     * A wrapper built lazily around the thumbnail. refresh clears it so a recycled thumbnail
     * cannot be drawn.
     */
    private SafeBitmapDrawable drawable;
    private int thumbWidth = 100;

    private int thumbHeight = 100;

    public final SafeBitmapDrawable loadDrawable(Context context) {
        // Decodes the full-size file, not the thumbnail, so every call reads from disk. It returns
        // null when the file is missing or decoding fails.
        Bitmap bitmap = loadBitmapFromDisk(context);
        if (bitmap != null) {
            return new SafeBitmapDrawable(SystemManager.getInstance().getPreferencesModule().getResources(), bitmap);
        } else {
            return null;
        }
    }

    public final SafeBitmapDrawable getDrawable() {
        // Stays null until a thumbnail exists; once built, the same drawable is reused until
        // refresh clears it.
        if (drawable == null && thumbnail != null) {
            drawable = new SafeBitmapDrawable(SystemManager.getInstance().getPreferencesModule().getResources(), thumbnail);
        }
        return drawable;
    }

    /**
     * Dimensions of the full image from the last disk decode or download.
     */
    private Point size;
    /**
     * Specifically only returns the real bitmap (not the thumbnail).
     * @param context The application context locator.
     * @return A Bitmap instance, not freed.
     */
    private final Bitmap loadBitmapFromDisk(Context context) {
        Bitmap bitmap = null;
        File file = getFile(context);
        // A missing file gives null; IOException or OutOfMemoryError is logged and also leaves the
        // result null.
        if (file.exists()) {
            try {
                MetricsModule.getMetrics().info("Loading image from disk");
                bitmap = BitmapUtil.loadBitmap(file);
                updateSize(bitmap);
            } catch (IOException e) {
                ErrorLogger.logException(e);
            } catch (OutOfMemoryError e) {
                ErrorLogger.logException(e);
            }
        }
        return bitmap;
    }

    @Override
    public final synchronized boolean write(Context context) throws IOException {
        return writeThumbnail(context);
    }

    private File thumbnailFile(Context context) {
        File orig = getFile(context);
        // The thumbnail path is the full image path with "_thumb" appended, so ".../abc" becomes
        // ".../abc_thumb".
        return new File(orig.getAbsolutePath() + "_thumb");
    }

    private boolean writeThumbnail(Context context) throws IOException {
        if (thumbnail != null) {
            File file = thumbnailFile(context);
            // An existing thumbnail file is never overwritten and counts as success; the method
            // returns false only when no thumbnail is in memory.
            if (!file.exists()) {
                boolean result = true;
                OutputStream os = null;
                try {
                    if (thumbnail != null) {
                        os = new FileOutputStream(file);
                        // Android ignores the quality hint for PNG, which is lossless.
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
                    } else {
                        result = false;
                        MetricsModule.getMetrics().error("Thumbnail is null, but CANNOT BE!");
                    }
                } finally {
                    // Closing in finally releases the file handle even if compress throws; an
                    // IOException from close itself propagates to the caller.
                    if (os != null) {
                        os.close();
                    }
                }
                return result;
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean writeBitmap(Context context, Bitmap bmp) throws IOException {
        boolean result = true;
        File file = getFile(context);

        // An existing file is left untouched and reported as success; the result is false only
        // when the file is missing and bmp is null.
        if (!file.exists()) {
            if (bmp != null) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final boolean isLoaded() {
        return thumbnail != null && !thumbnail.isRecycled();
    }

    @Override
    public final synchronized boolean refresh(Context context, boolean purge) {
        // Recycling frees the pixel memory at once, and clearing the drawable next keeps it from
        // drawing the recycled bitmap.
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        drawable = null;

        if (purge) {
            File file = thumbnailFile(context);
            if (file.exists()) {
                file.delete();
            }
        }
        return super.refresh(context, purge);
    }

    @Override
    protected final int getCacheState(Context context) {

        // Kept when a thumbnail is obtained. It becomes 268435457 when neither the thumbnail file
        // nor the full image exists, 268435473 on IOException and 268435472 on OutOfMemoryError.
        int result = 16777233;
        File file = thumbnailFile(context);

        Bitmap localBitmap = null;
        try {
            // The full image is decoded even when a thumbnail file exists, which refreshes size;
            // it is recycled in the finally block because only the thumbnail is kept.
            localBitmap = loadBitmapFromDisk(context);
            try {
                if (file.exists()) {
                    thumbnail = BitmapUtil.loadBitmap(file);
                } else {
                    if (localBitmap != null) {
                        thumbnail = BitmapUtil.scaleBitmap(localBitmap, thumbWidth, thumbHeight);
                        // An IOException from writing reaches the outer catch, while the thumbnail
                        // already assigned stays in memory.
                        writeThumbnail(context);
                    } else {
                        result = 268435457;
                    }
                }
            } finally {
                if (localBitmap != null) {
                    localBitmap.recycle();
                }
            }
        } catch (IOException e) {
            result = 268435473;
            ErrorLogger.logException(e);
        } catch (OutOfMemoryError e) {
            result = 268435472;
            ErrorLogger.logException(e);
        }

        return result;
    }

    @Override
    protected final int fetchFromProvider(Context context, StatusListener listener) {
        int status;
        // Without a loader this returns 268435713 and leaves the thumbnail unchanged.
        if (cache.getBitmapLoader() != null) {
            MetricsModule.getMetrics().info("Loading image from provider");
            BitmapResult result = (BitmapResult) cache.getBitmapLoader().load(this, listener);
            // The loader's status is returned, unless writing the files throws an IOException,
            // which switches it to 268435473.
            status = result.getStatus();
            if (result.getBitmap() != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = result.getBitmap();
                    if (bitmap != null) {
                        updateSize(bitmap);
                        try {
                            // The full file is written before the thumbnail is scaled from the
                            // same bitmap, so the thumbnail exists before the finally block
                            // recycles the download.
                            writeBitmap(context, bitmap);
                            thumbnail = BitmapUtil.scaleBitmap(bitmap, thumbWidth, thumbHeight);
                            writeThumbnail(context);
                        } catch (IOException e) {
                            status = 268435473;
                            ErrorLogger.logException(e);
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        // The BitmapResult still refers to this recycled bitmap, so it must not be
                        // drawn from the result afterwards.
                        bitmap.recycle();
                    }
                }
            }
        } else {
            status = 268435713;
        }

        return status;
    }

    private ImageCache cache;

    /**
     * Must be set before fetchFromProvider runs; both the factory and ImageCache.put set it.
     */
    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public final void setThumbWidth(final int thumbWidth) {
    	this.thumbWidth = thumbWidth;
    }

    public final void setThumbHeight(final int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    /**
     * Never returns null. Before any decode a fresh Point is created, and updateSize later writes
     * into that same instance, so callers holding it see the new dimensions.
     */
    public final Point getSize() {
        if (size == null) {
            size = new Point();
        }
        return size;
    }

    /**
     * A null bitmap leaves size unchanged.
     */
    private final void updateSize(Bitmap bitmap) {
        if (bitmap != null) {
            if (size == null) {
                size = new Point();
            }

            size.x = bitmap.getWidth();
            size.y = bitmap.getHeight();
        }
    }
}
