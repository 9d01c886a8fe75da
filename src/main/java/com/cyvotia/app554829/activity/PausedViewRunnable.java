/*
 * Runs on the UI thread when playback stops: it shows the play button and hides the pause button,
 * leaving the spinner as it was.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class PausedViewRunnable implements Runnable {
	final AudioStateListener listener;
	
	PausedViewRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	
	public final void run() {
        listener.playButton.setVisibility(View.VISIBLE);
        listener.pauseButton.setVisibility(View.GONE);
    }

}
