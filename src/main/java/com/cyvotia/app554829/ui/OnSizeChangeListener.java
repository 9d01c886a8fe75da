package com.cyvotia.app554829.ui;

import android.view.View;

/**
 * Provides notification of size change in a view.
 */
public abstract class OnSizeChangeListener {

	/**
	 * Called when the size of the view changes.
	 *
	 * @param v        the view whose size has changed
	 * @param w        the new width of the view
	 * @param h        the new height of the view
	 * @param oldw     the old width of the view
	 * @param oldh     the old height of the view
	 */
	public abstract void onSizeChanged(View v, int w, int h, int oldw, int oldh);

}
