package com.cyvotia.app554829.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app554829.ResourceIds;

/**
 * Sets the background alpha independently of the alpha value of the view.
 */
public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styled = context.obtainStyledAttributes(attrs,
				ResourceIds.attrIds);
		// Index 0 is the first attribute in ResourceIds.attrIds; 255 (opaque) is used when it is
		// unset.
		alpha = styled.getInteger(0, 255);
		styled.recycle();
	}

	// The view's own alpha (0 to 1); the background's alpha (0 to 255) is kept apart in alpha.
	@Override
	public final float getAlpha() {
		return super.getAlpha();
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Drawable background = getBackground();
		if (background != null) {
			// Re-applied on every draw, so a value from setAlpha reaches the background at the
			// next redraw.
			background.setAlpha(alpha);
		}
		super.dispatchDraw(canvas);
	}
}
