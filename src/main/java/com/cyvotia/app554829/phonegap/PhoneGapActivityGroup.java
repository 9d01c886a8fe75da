/*
 * Runs PhoneGapActivity inside this group, passing on the group's extras and using that activity's
 * window decor view as its own content.
 */
package com.cyvotia.app554829.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent newIntent = new Intent(this, PhoneGapActivity.class);
		// Forwards the section and url extras that PhoneGapTabActivity passed in.
		newIntent.putExtras(getIntent().getExtras());

		// The id string names the embedded activity in the local activity manager.
		View view = getLocalActivityManager().startActivity("PhoneGapActivity", newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		setContentView(view);
	}
}
