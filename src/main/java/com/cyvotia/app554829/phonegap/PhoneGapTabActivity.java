/*
 * Screen that NavigationModule opens for id -100. It shows the section title and one tab running
 * PhoneGapActivityGroup with the same extras. It can show an ad in the ad marker, and it sets up
 * the section list with a click listener that receives adView. onDestroy detaches and releases the
 * ad view, and the back key finishes the screen without animation.
 */
package com.cyvotia.app554829.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.section.SectionListHelper;

public class PhoneGapTabActivity extends TabActivity {
	/**
	 * Package-private, so AdLoadListener can read it when an ad loads.
	 */
	View adView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.phonegap_view);

        // Turn off tab creation animations.
        getWindow().setWindowAnimations(0);

        Bundle extras = this.getIntent().getExtras();
        // The extras come from the starting intent, where NavigationModule sets section and url.
        String sectionName = extras.getString("section");
        if(sectionName != null) {
        	TextView view = (TextView) findViewById(R.id.slider_text);
            view.setText(sectionName);
        }
        
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        
        intent = new Intent().setClass(this, PhoneGapActivityGroup.class );
        // The tab's intent carries the same extras, which PhoneGapActivityGroup forwards again.
        intent.putExtras(getIntent().getExtras());
        
        spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup",
                          getResources().getDrawable(R.drawable.icon))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        // There is only one tab, at index 0.
        tabHost.setCurrentTab(0);
		
		LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
		
		// adView stays null when ads are disabled, and that null is what SectionResultClickListener
		// receives.
		if(SystemManager.getInstance().getAdModule().isAdsEnabled()) {
			adView = SystemManager.getInstance()
					.getAdModule()
					.createAdView(this, adMarker);
			
			AdLoadListener callback = new AdLoadListener(this, adMarker);
			
			SystemManager.getInstance()
				.getAdModule()
				.loadAd(adView, callback);
		}
		// Runs whether or not ads are enabled.
		SectionListHelper.setupSectionList(this, new SectionResultClickListener(this, adView));
    }
    
	@Override
	protected void onDestroy() {
		if(adView != null) {
			ViewParent parent = adView.getParent();
			// The view is removed from its parent before it is destroyed.
			if (parent != null) ((ViewGroup)parent).removeView(adView);
			// allow adView to cleanup resources and do any final processing before being destroyed
			if (adView instanceof WebView) {
				((WebView)adView).destroy();
			}
			// Cleared so the view is not reused after destruction.
			adView = null;
		}
		
		super.onDestroy();
	}

	@Override
    public void onBackPressed() {
        finish();
        // Passing 0 and 0 skips the exit transition, matching the no-animation flag the screen was
        // started with.
        overridePendingTransition(0, 0);
    }
 
}
