/*
 * Carries a decoded Bitmap alongside the status fields inherited from BaseStatusHolder;
 * BitmapLoader sets the bitmap only when decoding succeeds.
 */
package com.cyvotia.app554829.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app554829.loader.BaseStatusHolder;

/**
 * Used to return a Bitmap result
 *
 */
public final class BitmapResult extends BaseStatusHolder {
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
