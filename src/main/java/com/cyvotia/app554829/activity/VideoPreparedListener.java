/*
 * When the media player is prepared, starts a VideoProgressListener thread and stores it on the
 * activity, where the seek bar listener later pauses and resumes it.
 */
package com.cyvotia.app554829.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewActivityNew activity;
	final ProgressDialog dialog;
	final SeekBar seekBar;


	VideoPreparedListener(final VideoViewActivityNew activity, final SeekBar seekBar, final ProgressDialog dialog) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.dialog = dialog;
	}


	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		// Playback does not start here; the thread starts it once enough is buffered, reaching the
		// seek bar and dialog through this object.
		activity.playbackHelper = new VideoProgressListener(this, activity.videoView);
		activity.playbackHelper.start();
	}
}
