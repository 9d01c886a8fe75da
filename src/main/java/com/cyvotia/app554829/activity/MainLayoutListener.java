/*
 * Each time the custom image view reports a layout, passes the view and the shared refresh
 * rectangle to MainActivity.updateRefreshRect to keep the rectangle in step.
 */
package com.cyvotia.app554829.activity;

import android.graphics.Rect;

import com.cyvotia.app554829.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {
	
	final CustomImageView view;
	final Rect refreshRect;
	final MainActivity activity;


	MainLayoutListener(MainActivity activity, CustomImageView view, Rect refreshRect) {
		this.activity = activity;
		this.view = view;
		this.refreshRect = refreshRect;
		
	}


	@Override
	public final void onLayout(Rect layoutBounds) {
		MainActivity.updateRefreshRect(view, refreshRect);
	}

}
