/*
 * Makes the given view visible as soon as its show animation starts, so it is on screen for the
 * whole animation; nothing happens on repeat or end.
 */
package com.cyvotia.app554829.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewShowAnimationListener implements Animation.AnimationListener {
	final View view;
	final VideoViewActivityNew activity;


	ViewShowAnimationListener(VideoViewActivityNew activity, View view) {
		this.activity = activity;
		this.view = view;
	}


	@Override
	public void onAnimationStart(Animation anim) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {

	}

	@Override
	public void onAnimationEnd(Animation anim) {

	}
	
}
