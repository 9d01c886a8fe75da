/*
 * Runs on the UI thread after an audio playback error: it hides the listener's spinner, then shows
 * the audio error message in a dialog over the listener's activity.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.util.DialogUtil;

final class AudioErrorRunnable implements Runnable {
	final AudioStateListener listener;
	
	AudioErrorRunnable(AudioStateListener listener){
		this.listener = listener;
	}
	

	public final void run() {
        /* Stop the spinner */
        listener.spinner.setVisibility(View.GONE);
        DialogUtil.showError(listener.activity, listener.activity.getText(R.string.audio_error_message));
    }

}
