/*
 * Runs on the UI thread after a seek completes: it hides the spinner and play button and shows
 * pause, restoring the playing state.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class StartedViewRunnable implements Runnable {
	final AudioStateListener listener;
	
	StartedViewRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	
	public final void run() {
        listener.spinner.setVisibility(View.GONE);
        listener.playButton.setVisibility(View.GONE);
        listener.pauseButton.setVisibility(View.VISIBLE);
    }

}
