/*
 * Timer task that hides the video screen's controls: when the Timer fires it, run hands the work
 * to a VideoHideRunnable. A java.util.TimerTask can be scheduled only once, so each schedule needs
 * a new instance.
 */
package com.cyvotia.app554829.activity;

import java.util.TimerTask;

final class VideoHideTimerTask extends TimerTask {

	final VideoViewActivityNew activity;

	VideoHideTimerTask(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	VideoHideTimerTask(VideoViewActivityNew activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		// Timer tasks run off the UI thread, so the update is posted to the UI thread.
		activity.runOnUiThread(new VideoHideRunnable(this));
	}
}
