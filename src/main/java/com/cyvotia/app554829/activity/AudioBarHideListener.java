package com.cyvotia.app554829.activity;

import android.view.View;
import android.view.animation.Animation;

final class AudioBarHideListener implements Animation.AnimationListener {
	final View view;

	AudioBarHideListener(WebViewActivity activity, View view) {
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
		view.setVisibility(View.GONE);
	}
}
