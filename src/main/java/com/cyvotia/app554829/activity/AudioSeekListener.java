/*
 * Turns seek-bar drags on the web view's audio bar into player seeks. It sets the activity's
 * shared userSeeking flag while a drag is held, and clears it after the seek so progress updates
 * can move the bar again.
 */
package com.cyvotia.app554829.activity;

import android.widget.SeekBar;

import com.cyvotia.app554829.modules.MetricsModule;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
	final WebViewActivity activity;
	
	AudioSeekListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	
	public final void onStartTrackingTouch(SeekBar seekBar) {
        // Drags are ignored while the audio bar is hidden, so userSeeking is only set when the bar
        // is on screen.
        if(activity.audioBarShown) {
        	// Setting userSeeking to true prevents onProgress from unsetting the
        	// value while it is held by the user.
        	activity.userSeeking = true;
        }
    }
	
	public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.audioBarShown) {
            MetricsModule.getMetrics().log("Seek bar is at " + seekBar.getProgress());
            // For example, progress 600 of max 1000 gives 0.6, or 60 percent. If only 40 percent
            // is buffered, percent is clamped to 0.4, so a 200000 duration seeks to 80000. Seeks
            // therefore never go past the buffered part.
            float percent = (float) seekBar.getProgress() / (float) seekBar.getMax();
            int progress = (int) (percent * 100.0f);
            if (progress > activity.audioPlayer.getBufferedPercent()) {
                percent = activity.audioPlayer.getBufferedPercent() / 100.0f;
            }
            
            int actual = (int)(activity.audioPlayer.getDuration() * percent);
            MetricsModule.getMetrics().log("MediaPlayer seeking to " + actual);
            activity.audioPlayer.seekTo(actual);
            activity.userSeeking = false;
        }
        
    }
}
