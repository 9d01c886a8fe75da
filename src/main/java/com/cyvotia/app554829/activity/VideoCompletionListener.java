/*
 * When the video ends, rewinds it to the start and puts back the play icon, so the next play click
 * starts it again.
 */
package com.cyvotia.app554829.activity;

import android.media.MediaPlayer;

import com.cyvotia.app554829.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewActivityNew activity;


	VideoCompletionListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.videoView.seekTo(0);
		activity.playButton.setImageResource(R.drawable.play_icon);
	}
}
