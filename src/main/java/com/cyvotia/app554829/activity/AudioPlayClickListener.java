/*
 * Click handler for the audio bar's play control; it calls the activity's
 * audioPlayer.resumePlayback, but only while the audioBarShown flag is set.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener {
	
	final WebViewActivity activity;
	
	AudioPlayClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View view) {
        if (activity.audioBarShown) {
            activity.audioPlayer.resumePlayback();
        }
    }
}
