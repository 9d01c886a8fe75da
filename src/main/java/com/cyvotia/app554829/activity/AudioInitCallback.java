/*
 * Playback listener that acts on one event only: when the connection is made, it pauses the
 * activity's audioPlayer, and every other playback event is accepted and ignored.
 */
package com.cyvotia.app554829.activity;

import com.cyvotia.app554829.media.audio.PlaybackListener;

/**
 * Pauses background audio once the video screen is connected to the audio service.
 */
final class AudioInitCallback implements PlaybackListener {
	final VideoViewActivityNew activity;

	AudioInitCallback(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
		// The activity's audioPlayer must already be set when this event arrives, or the call
		// throws.
		activity.audioPlayer.pause();
	}

	@Override
	public void onPrepared() {
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onProgress(float progress) {
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onBufferUpdate(float percent) {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onCompletion() {
	}
}
