package com.cyvotia.app554829.activity;

final class VideoProgressRunnable implements Runnable {
	final VideoProgressTimerTask outer;


	VideoProgressRunnable(VideoProgressTimerTask t) {
		outer = t;	
	}


	@Override
	public final void run() {
		// Runs on the UI thread, posted by the timer task.
		VideoViewActivityNew.hideControls(outer.activity);
	}
}
