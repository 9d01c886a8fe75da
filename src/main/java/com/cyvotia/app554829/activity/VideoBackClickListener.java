/*
 * Back button on the video screen: a click acts as the system back only while the playback
 * controls are visible.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {
	final VideoViewActivityNew activity;


	VideoBackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick(View v) {
		if (activity.controlsVisible) {
			activity.onBackPressed();
		}
	}
}
