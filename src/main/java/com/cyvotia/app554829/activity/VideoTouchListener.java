/*
 * Shows the video controls and restarts their hide timer on each touch-down.
 */
package com.cyvotia.app554829.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
	final VideoViewActivityNew activity;

	VideoTouchListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.showControls();
			activity.scheduleHide();
		}
		// Returning false leaves the touch unconsumed, so the view still handles the gesture.
		return false;
	}
	
}
