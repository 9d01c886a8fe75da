/*
 * Runs on an activity's message handler once an image has loaded and shows either the image or an
 * error state. It reads the image from the shared image cache, puts it in the ImageView, sets the
 * caption and flips the ViewFlipper to child 1. If nothing usable is found, it flips to child 2
 * instead. The last loaded drawable is kept in a static field across all instances, so
 * recycleCachedBitmap can release its bitmap later.
 */
package com.cyvotia.app554829.album.imageloading;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.callback.ActivityMessageHandler;
import com.cyvotia.app554829.image.cache.ImageCacheRef;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.ui.SafeBitmapDrawable;

public final class ImageLoadCallback implements ActivityMessageHandler {
    /**
     * The field is static and shared by every instance, so it refers to the drawable from the most
     * recent handleMessage call, whichever screen made it.
     */
    private static SafeBitmapDrawable cachedDrawable = null;
    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String caption;
    private String imageUrl;

    public ImageLoadCallback(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageUrl, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message msg) {
        MetricsModule.getMetrics().debug("Image [" + imageUrl + "] loaded");

        // Load the drawable from the image cache; with no entry, the image loaded before is not shown
        ImageCacheRef ref = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache().get(imageUrl);
        cachedDrawable = null;
        if (ref != null) {
            cachedDrawable = ref.loadDrawable(activity);
        }

        // A drawable whose bitmap was already recycled, for example by recycleCachedBitmap, is
        // treated the same as a missing one.
        if (cachedDrawable != null && !cachedDrawable.isRecycled()) {
            imageView.setImageDrawable(cachedDrawable);

            // Set the caption
            if (captionView != null) {
                captionView.setText(caption);
            }
            flipper.setDisplayedChild(1);
        } else {
            MetricsModule.getMetrics().warn("No valid reference for image [" + imageUrl + "]");
            flipper.setDisplayedChild(2);
        }
    }

    /**
     * Recycles the bitmap of the most recently loaded drawable and requests a garbage collection.
     * The field keeps its value, so call this only once that image is no longer on screen.
     */
    public static void recycleCachedBitmap() {
        if (cachedDrawable != null) {
            cachedDrawable.getBitmap().recycle();
            System.gc();
        }
    }
}
