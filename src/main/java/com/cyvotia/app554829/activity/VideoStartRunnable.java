/*
 * Runs on the UI thread once enough video is buffered: closes the progress dialog, starts
 * playback, shows the controls, schedules their hiding and sets the pause icon.
 */
package com.cyvotia.app554829.activity;

import com.cyvotia.app554829.R;

final class VideoStartRunnable implements Runnable {
	final VideoProgressListener outer;


	VideoStartRunnable(VideoProgressListener outer) {
		this.outer = outer;
	}


	@Override
	public final void run() {
		outer.outer.dialog.dismiss();
		outer.outer.activity.videoView.start();
		outer.outer.activity.showControls();
		outer.outer.activity.scheduleHide();
		outer.outer.activity.playButton.setImageResource(R.drawable.pause_icon);
	}
}
