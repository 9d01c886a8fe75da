/*
 * UI-thread half of the video controls auto-hide; it calls VideoViewActivityNew.hideControls for
 * the activity held by the timer task.
 */
package com.cyvotia.app554829.activity;

final class VideoHideRunnable implements Runnable {
	final VideoHideTimerTask outer;


	VideoHideRunnable(VideoHideTimerTask t) {
		outer = t;	
	}


	@Override
	public final void run() {
		// Runs on the UI thread, posted by the timer task.
		VideoViewActivityNew.hideControls(outer.activity);
	}
}
