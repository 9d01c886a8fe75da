/*
 * Section-list click handler for screens opened to pick a section: the choice goes back to the
 * opening activity as a result code instead of opening the section.
 */
package com.cyvotia.app554829.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app554829.config.ModuleInfo;
import com.cyvotia.app554829.section.SectionItemClickListener;

public final class SectionResultClickListener extends SectionItemClickListener {
	public SectionResultClickListener(final Activity activity, final View adView) {
		super(activity, adView);
	}
	
	/**
	 * Does not open the section itself; it returns the section's list position after
	 * RESULT_FIRST_USER to the caller as the result code and closes without animation.
	 */
	@Override
	protected final void openSection(final ModuleInfo moduleInfo, final int position) {
		// For example, position 2 gives RESULT_FIRST_USER + 2, and the caller subtracts
		// RESULT_FIRST_USER to get the position back. The result is set before finish so that it
		// is delivered.
		activity.setResult(Activity.RESULT_FIRST_USER + position);
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
