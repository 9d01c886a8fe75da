/*
 * Closes the video activity when the dialog it is set on is cancelled, for example by the back
 * key.
 */
package com.cyvotia.app554829.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
	final VideoViewActivityNew activity;

	VideoCancelListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
