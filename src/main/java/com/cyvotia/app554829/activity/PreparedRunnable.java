/*
 * Runs on the UI thread once the player connects. It slides in the audio bar and shows the playing
 * state, but only if the player reports it is already playing.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class PreparedRunnable implements Runnable {
	final AudioStateListener listener;
	
	PreparedRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	
	 
	public final void run() {
        // When the player is not playing, nothing here changes, so the spinner set by
        // startAudioPlayback stays visible.
        if (listener.activity.audioPlayer.isPlaying()) {
            WebViewActivity.showAudioBar(listener.activity);
            /* Set the playback model to started */
            listener.playButton.setVisibility(View.GONE);
            listener.spinner.setVisibility(View.GONE);
            listener.pauseButton.setVisibility(View.VISIBLE);
        }
		
	}

}
