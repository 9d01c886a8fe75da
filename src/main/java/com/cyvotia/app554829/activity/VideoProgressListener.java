package com.cyvotia.app554829.activity;

import android.widget.VideoView;

import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.media.video.VideoProgressThread;

final class VideoProgressListener extends VideoProgressThread {
	final VideoPreparedListener outer;


	VideoProgressListener(VideoPreparedListener outer, VideoView video) {
		super(video);
		this.outer = outer;
	}


	@Override
	public final void onProgress(float percentProgress) {
		// percentProgress is a 0 to 1 fraction, so max 1000 at 0.25 gives 250.
		int seekPosition = (int) (outer.seekBar.getMax() * percentProgress);
		outer.seekBar.setProgress(seekPosition);
	}


	@Override
	public final void onBufferUpdate(float bufferPercent) {
		MetricsModule.getMetrics().info("Video buffer at "+bufferPercent);
		
		// Playback starts once, while unprepared, if no threshold is set or more than the
		// configured percent (video.buffer.percent) is buffered.
		if (!outer.activity.prepared && (outer.activity.bufferPercent <= 0f || bufferPercent > outer.activity.bufferPercent)) {
			VideoViewActivityNew.markPrepared(outer.activity);
			outer.activity.runOnUiThread(new VideoStartRunnable(this));
		} else {
			// The configured percent buffered reads as 100, so at 10 a buffer of 4 shows 40.
			final float redefinedMax = bufferPercent / outer.activity.bufferPercent * 100f;
			outer.activity.runOnUiThread(new VideoBufferMessageRunnable(this, redefinedMax));
		}

		// bufferPercent is 0 to 100 here, so max 1000 at 40 gives 400.
		int seekPosition = (int) (outer.seekBar.getMax() * (bufferPercent / 100f));
		outer.seekBar.setSecondaryProgress(seekPosition);
	}
}
