package com.cyvotia.app554829.activity;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	
	final WebViewActivity activity;
	
	PlayPauseClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View view) {
        if (activity.audioBarShown) {
            activity.audioPlayer.resumePlayback();
        }
    }
}
