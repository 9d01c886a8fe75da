/*
 * Toggles playback on click, pausing or starting the video and showing the matching icon. Clicks
 * do nothing while the controls are hidden or before buffering has marked the video prepared.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

import com.cyvotia.app554829.R;

final class VideoPlayPauseClickListener implements View.OnClickListener {
	final VideoViewActivityNew activity;


	VideoPlayPauseClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		if (activity.controlsVisible && activity.prepared) {
			if (activity.videoView.isPlaying()) {
				activity.videoView.pause();
				activity.playButton.setImageResource(R.drawable.play_icon);
			} else {
				activity.videoView.start();
				activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}
	}
}
