/*
 * Click handler for the audio bar's pause control; each tap is passed to the WebViewActivity's
 * audioPlayer.togglePlayback.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class AudioPauseClickListener implements View.OnClickListener {
	final WebViewActivity activity;


	AudioPauseClickListener(WebViewActivity activity) {
		this.activity = activity;
		
	}


	@Override
	public final void onClick(View v) {
	    // Taps are ignored unless the audio bar is shown, so playback never toggles while hidden.
	    if (activity.audioBarShown) {
	        activity.audioPlayer.togglePlayback();
	    }
	}
}
