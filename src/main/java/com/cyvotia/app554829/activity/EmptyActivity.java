/*
 * Minimal activity that only shows the fortestsonly layout, with the base class's lifecycle
 * handling.
 */
package com.cyvotia.app554829.activity;

import android.os.Bundle;

import com.cyvotia.app554829.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
