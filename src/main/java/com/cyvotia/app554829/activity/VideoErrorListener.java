/*
 * On a media player error, dismisses the progress dialog and shows the video_error_message text in
 * an error dialog.
 */
package com.cyvotia.app554829.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.util.DialogUtil;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoViewActivityNew activity;
	final ProgressDialog dialog;


	VideoErrorListener(final VideoViewActivityNew activity, final ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		dialog.dismiss();
		DialogUtil.showError(activity, activity.getText(R.string.video_error_message));
		// Returning true marks the error handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
