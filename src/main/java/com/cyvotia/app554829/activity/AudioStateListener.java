/*
 * Receives playback events from the AudioClient on a WebViewActivity and turns them into UI
 * updates. Most events post a small Runnable through runOnUiThread, and each one switches the
 * spinner, play button and pause button held here. Progress and buffer events are sent as handler
 * messages (what 10001 and 10002) that the activity's handleMessage applies to the seek bar. The
 * userSeeking flag shared with AudioSeekListener stops progress messages while the user is
 * dragging.
 */
package com.cyvotia.app554829.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.media.audio.PlaybackListener;

final class AudioStateListener implements PlaybackListener {
    final WebViewActivity    activity;
    final ProgressBar  spinner;
    final ImageView  playButton;
    final ImageView  pauseButton;

    AudioStateListener(WebViewActivity activity,
                       ProgressBar spinner,
                       ImageView playButton,
                       ImageView pauseButton) {
        super();
        this.activity = activity;
    	this.spinner = spinner;
    	this.playButton = playButton;
    	this.pauseButton = pauseButton;
    }

    @Override
    public final void onPrepared() {
    	// Preparation hides the spinner and shows pause, because playback is treated as under way.
    	activity.runOnUiThread(new ReadyViewRunnable(this));
    }

    @Override
    public final void onSeekComplete() {
        activity.runOnUiThread(new StartedViewRunnable(this));
    }

    @Override
    public final void onStarted() {
        // The posted runnable both updates the buttons and calls resumePlayback on the player.
        activity.runOnUiThread(new PlayRequestRunnable(this));
    }

    @Override
    public final void onProgress(float percent) {
        // Skipping updates during a drag keeps the player's position from pulling the thumb away
        // from the user's finger.
        if (activity.userSeeking == false) {
            // The fraction is scaled to the bar's max and rounded up. For example, max 100 and
            // 0.423 give ceil(42.3) = 43.
            int scaled = (int)Math.ceil(activity.audioSeekBar.getMax() * percent);
            Message message = Message.obtain();
            message.what = 10001;
            message.getData().putInt("progress", scaled);
            activity.getHandler().sendMessage(message);
        }
    }

    @Override
    public final void onConnected() {
       // PreparedRunnable changes the views only if the player is already playing; otherwise the
       // event leaves the UI unchanged.
       activity.runOnUiThread(new PreparedRunnable(this));
    }

    @Override
    public final void onStopped() {
        activity.runOnUiThread(new PausedViewRunnable(this));
    }

    @Override
    public final void onError(String msg) {
        // The message is wrapped in an Exception only so that ErrorLogger can record it; no
        // exception is thrown.
        ErrorLogger.logException(new Exception(msg));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }


    @Override
    public final void onBufferUpdate(float percent) {
        // Uses the same rounding-up scaling as onProgress, but is sent even during a drag because
        // it feeds the secondary (buffered) progress.
        int scaled = (int)Math.ceil(activity.audioSeekBar.getMax() * percent);
        Message message = Message.obtain();
        message.what = 10002;
        message.getData().putInt("progress", scaled);
        activity.getHandler().sendMessage(message);
    }

    @Override
    public final void onCompletion() {
    	activity.runOnUiThread(new CompletedViewRunnable(this));
    }
}
