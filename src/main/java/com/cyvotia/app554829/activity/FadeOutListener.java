/*
 * Animation listener in which only the end callback acts, setting the stored view to GONE; the
 * start and repeat callbacks do nothing.
 */
package com.cyvotia.app554829.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the faded view once its fade-out animation ends.
 */
class FadeOutListener implements Animation.AnimationListener {
	final View view;

	FadeOutListener(BaseActivity activity, View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// GONE rather than INVISIBLE, so the hidden view also stops taking layout space.
		view.setVisibility(View.GONE);
	}
}
