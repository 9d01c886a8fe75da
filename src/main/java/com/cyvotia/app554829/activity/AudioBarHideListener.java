/*
 * Adds no behavior to FadeOutListener: it only requires a WebViewActivity where the parent accepts
 * any BaseActivity.
 */
package com.cyvotia.app554829.activity;

import android.view.View;

/**
 * Hides the audio bar once its slide-up animation ends.
 */
final class AudioBarHideListener extends FadeOutListener {
	AudioBarHideListener(WebViewActivity activity, View view) {
		super(activity, view);
	}
}
