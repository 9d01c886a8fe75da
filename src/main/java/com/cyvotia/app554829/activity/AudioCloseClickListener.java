/*
 * Click handler for the audio bar's close control; it asks the WebViewActivity to hide the bar
 * after reading the activity's audioBarShown flag.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class AudioCloseClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	AudioCloseClickListener(WebViewActivity activity) {
		this.activity = activity;
		
	}


	@Override
	public final void onClick(View v) {
	    // Hiding runs only while the bar is shown, so repeated taps do nothing.
	    if (activity.audioBarShown) {
	        activity.hideAudioBar();
	    }
	}
}
