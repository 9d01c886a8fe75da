/*
 * SlidingDrawer that logs each touch event it receives and otherwise behaves as the platform
 * widget does.
 */
package com.cyvotia.app554829.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app554829.modules.MetricsModule;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs once per MotionEvent, so one drag writes a line for each move event.
		MetricsModule.getMetrics().info("CustomSlidingDrawer touched");
		return super.onTouchEvent(event);
	}
}
