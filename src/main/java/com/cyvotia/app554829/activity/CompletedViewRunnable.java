/*
 * Runs on the UI thread when audio finishes, showing play and hiding pause so the user can start
 * the track again.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class CompletedViewRunnable implements Runnable {
	final AudioStateListener listener;
	
	CompletedViewRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	
	public final void run() {
        /* Set the playback model to not started */
        listener.playButton.setVisibility(View.VISIBLE);
        listener.pauseButton.setVisibility(View.GONE);
    }

}
