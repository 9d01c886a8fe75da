/*
 * ImageView that keeps its last layout bounds in one reused Rect and hands them to a listener
 * after every layout pass while one is set.
 */
package com.cyvotia.app554829.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Reports its layout bounds to an optional listener.
 */
public class CustomImageView extends ImageView {
	private final Rect bounds = new Rect();
	private OnLayoutListener onLayoutListener;
	
	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attr) {
		super(context, attr);

	}

	public CustomImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(onLayoutListener != null) {
			// Bounds are copied only when the layout changed, so an unchanged pass resends the
			// previous values; a listener set after the last change gets an all-zero Rect until
			// the next change.
			if(changed) {
				bounds.left = left;
				bounds.top = top;
				bounds.right = right;
				bounds.bottom = bottom;
			}
			// The same Rect instance is passed each time, so a listener that keeps it will see
			// later updates.
			onLayoutListener.onLayout(bounds);
		}
	}

	public final OnLayoutListener getOnLayoutListener() {
		return onLayoutListener;
	}
	
	public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	public interface OnLayoutListener {

		public void onLayout(Rect bounds);
	}

}
