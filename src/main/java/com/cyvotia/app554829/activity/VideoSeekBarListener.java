/*
 * Lets the user scrub the video: touching the seek bar cancels auto-hide and pauses progress
 * updates, and releasing it seeks to the chosen point, resumes updates and reschedules hiding.
 */
package com.cyvotia.app554829.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoViewActivityNew activity;

	VideoSeekBarListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.cancelHideTask();
		if (activity.controlsVisible && activity.videoView.isPlaying()) {
			activity.playbackHelper.pause();
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.controlsVisible) {
			// Progress maps proportionally onto the duration: progress 250 of max 1000 on a 60000
			// ms video seeks to 15000 ms.
			int newTime = (int) (((float) seekBar.getProgress() / (float) seekBar.getMax()) * activity.videoView.getDuration());
			activity.videoView.seekTo(newTime);
			if (activity.videoView.isPlaying()) {
				activity.playbackHelper.resumeThread();
			}
			activity.scheduleHide();
		}
	}
}
