/*
 * Runs on the UI thread when the player is prepared: it hides the spinner and play button and
 * shows pause, the playing state.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class ReadyViewRunnable implements Runnable {
	final AudioStateListener listener;
	
	ReadyViewRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	
	public final void run() {
        listener.spinner.setVisibility(View.GONE);
        listener.playButton.setVisibility(View.GONE);
        listener.pauseButton.setVisibility(View.VISIBLE);
    }

}
