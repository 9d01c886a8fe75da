/*
 * Passes the image view and the shared refresh rectangle to MainActivity.updateRefreshRect each
 * time the sliding drawer closes, the same update the drawer-open and layout listeners run.
 */
package com.cyvotia.app554829.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app554829.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final Rect refreshRect;
	final CustomImageView view;
	final MainActivity activity;


	DrawerCloseListener(MainActivity activity, CustomImageView view, Rect refreshRect) {
		this.activity = activity;
		this.view = view;
		this.refreshRect = refreshRect;
	}


	@Override
	public final void onDrawerClosed() {
	    MainActivity.updateRefreshRect(view, refreshRect);
	}
}
