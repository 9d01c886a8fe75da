package com.cyvotia.app554829.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app554829.modules.MetricsModule;

final class SliderTouchListener implements View.OnTouchListener {
	final Rect refreshRect;
	final MainActivity activity;


	SliderTouchListener(MainActivity activity, Rect refreshRect) {
		this.activity = activity;
		this.refreshRect = refreshRect;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    if (MetricsModule.getMetrics().isDebugEnabled()) {
		        MetricsModule.getMetrics().debug("Slider touch at ["+((int) event.getRawX())+","+((int) event.getRawY())+"]");
		    }
			// Raw screen coordinates are tested, so refreshRect must be in screen coordinates, not
			// view-relative ones.
			if (refreshRect.contains((int) event.getRawX(), (int) event.getRawY())) {
			    // touched the refresh action
			    if (MetricsModule.getMetrics().isDebugEnabled()) {
			        MetricsModule.getMetrics().debug("Refresh touched");
			    }
			    activity.refreshFeed();
			    // True consumes the press. Other actions and presses outside refreshRect return false and
			    // fall through.
			    return true;
			}
		}
		
		return false;
	}
}
