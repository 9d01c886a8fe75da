/*
 * Bitmap helpers: scaleBitmap resizes a bitmap to a box whose width and height are multiplied by
 * the screen density from the preferences module, and loadBitmap decodes a file into a bitmap,
 * returning null when the file does not exist.
 */
package com.cyvotia.app554829.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.cyvotia.app554829.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil
{
    public static final Bitmap scaleBitmap(Bitmap bmp, int width, int height)
    {
        // Get original width and height and scale percentage.
    	float density = 1;
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();

        // When the metrics are null, density stays 1 and the bitmap's own pixel size is used.
        DisplayMetrics metric = SystemManager.getInstance().getPreferencesModule().getDisplayMetrics();

        // Get scaled width and height if display metrics are good.
        if (metric != null) {
        	density = SystemManager.getInstance().getPreferencesModule().getDisplayMetrics().density;
            // getScaledWidth and getScaledHeight give the bitmap's size converted to the display's
            // density.
            bw = bmp.getScaledWidth(SystemManager.getInstance().getPreferencesModule().getDisplayMetrics());
            bh = bmp.getScaledHeight(SystemManager.getInstance().getPreferencesModule().getDisplayMetrics());
        }

        // Apply scaling to desired width and height.
        width = (int)Math.ceil(density * width);
        // Example: density 1.5 with 100 by 60 gives 150 by 90, rounding up.
        height = (int)Math.ceil(density * height);

        // Preserve aspect ratio of original image.
        float aspect = (float)bw / (float)bh;

        // Example: bw 200, bh 100 gives aspect 2, so height 90 becomes 45; bw 100, bh 200 gives
        // aspect 0.5, so width 150 becomes 75; a square bitmap keeps both.
        if (bw > bh) 		height = (int)(height / aspect);
        else if (bh > bw)	width = (int)(width * aspect);

        // The true flag asks for filtering while scaling.
        Bitmap resized = Bitmap.createScaledBitmap(bmp, width, height, true);
        return resized;
    }

	public static final Bitmap loadBitmap(File file) throws IOException
	{
		InputStream stream = null;
		Bitmap bitmap = null;

		try {
			if (file.exists()) {
				stream = new FileInputStream(file);
				// decodeStream returns null when the data can't be decoded.
				bitmap = BitmapFactory.decodeStream(stream);
			}
		}
		finally {
			// The finally block closes the stream even when decoding throws.
			if (stream != null) stream.close();
		}

		return bitmap;
	}
}
