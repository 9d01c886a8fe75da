package com.cyvotia.app554829.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that can be recycled safely; it skips drawing once its
 * bitmap has been recycled.
 */
public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		bmp = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so a recycled or null bitmap draws nothing.
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}

	public boolean isRecycled() {
		// A null bitmap counts as recycled.
		return bmp == null || bmp.isRecycled();
	}
	
	public void recycle() {
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
