/*
 * Main screen of the app. onCreate starts the system and database modules, applies the header
 * style, wires the sliding drawer and its refresh icon, creates and loads a banner ad when ads are
 * enabled, and sets click listeners on the album grid, feed list and section list. It then shows
 * the progress spinner and reopens the last navigation entry, or the config's default module. The
 * lifecycle methods forward to SystemManager and the database module, logging any error so the
 * super call still runs. Messages and menu items drive drawer text changes, drawer opening and
 * feed refreshes through refreshFeed.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.album.click.AlbumItemClickListener;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.config.ModuleInfo;
import com.cyvotia.app554829.feed.FeedLoader;
import com.cyvotia.app554829.feed.adapter.FeedLoadListener;
import com.cyvotia.app554829.feed.listener.FeedItemClickListener;
import com.cyvotia.app554829.history.HistoryEntry;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.modules.NavigationModule;
import com.cyvotia.app554829.modules.ViewRouter;
import com.cyvotia.app554829.section.SectionItemClickListener;
import com.cyvotia.app554829.section.SectionListHelper;
import com.cyvotia.app554829.ui.CustomImageView;
import com.cyvotia.app554829.util.DensityUtil;
import com.cyvotia.app554829.util.DialogUtil;
import com.cyvotia.app554829.util.HttpUtils;
import com.cyvotia.app554829.util.StringUtil;

import java.util.Map;

public class MainActivity extends BaseActivity
{
	/**
	 * Null unless ads are enabled; onDestroy removes it from its parent and clears it.
	 */
	View adView;
	/**
	 * Replaced in onCreate by 50 dp converted to pixels.
	 */
	int adHeight = 50;

	private TextView slideText;

	// Stores the refresh icon's on-screen bounds, grown by 4px on each side, in rect
	static void updateRefreshRect(CustomImageView view, Rect rect) {
		view.getGlobalVisibleRect(rect);
		// Negative insets grow the rect: bounds (10,20)-(50,60) become (6,16)-(54,64).
		rect.inset(-4, -4);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.main);

	        // Started the same way as in the app's other activities, and stopped again in
	        // onDestroy in reverse order.
	        SystemManager.getInstance().start(this);
	        SystemManager.getInstance().getDatabaseModule().start(this);

            adHeight = DensityUtil.dpToPx(50);
	        AppConfig conf = SystemManager.getInstance().getConfigModule().getAppConfig();
			
            conf.getHeaderStyle().applyToActivity(
                    this,
                    conf.getDisplayName()
            );

			LinearLayout adlayout = (LinearLayout)findViewById(R.id.ad_marker);
			CustomImageView refresh = (CustomImageView)findViewById(R.id.slider_refresh);
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			// One Rect is shared by the layout listener and the three drawer listeners, so the
			// refresh icon's bounds stored by one are the bounds the others see.
			final Rect rect = new Rect();

            refresh.setOnLayoutListener(new MainLayoutListener(
                    this, refresh, rect
            ));

			drawer.setOnTouchListener(new SliderTouchListener(this, rect));
            drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, refresh, rect));
            drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, refresh, rect));

            slideText = (TextView)findViewById(R.id.slider_text);

		    if (SystemManager.getInstance().getAdModule().isAdsEnabled()) {
				adView = SystemManager.getInstance().getAdModule().createAdView(this, adlayout);
				MainAdCallback callback = new MainAdCallback(this, adlayout);
                // The callback receives the ad layout as well as the ad view.
                SystemManager.getInstance().getAdModule().loadAd(adView, callback);
	        }
		    else if (MetricsModule.getMetrics().isInfoEnabled() ) {
		    	MetricsModule.getMetrics().info("Ads disabled.  See previous log messages for reason.");
		    }
	
	        GridView gallery = (GridView) findViewById(R.id.albumview);
	        gallery.setOnItemClickListener(
					new AlbumItemClickListener(this)
			);

	        ListView feed = (ListView)findViewById(R.id.feedview);
	        feed.setOnItemClickListener(
					new FeedItemClickListener(this)
			);

			SectionListHelper.setupSectionList(
					this,
					new SectionItemClickListener(this, adView)
			);
	
	        // Progress is shown before the navigation open call below starts.
	        showProgress();
	        if(SystemManager.getInstance().getNavigationModule().getLastAction() != null)
	        {
	        	final NavigationModule navigationModule = SystemManager.getInstance().getNavigationModule();
	        	final HistoryEntry histEnt = SystemManager.getInstance().getNavigationModule().getLastAction();
	        	// The last entry reopens at its saved scroll position.
	        	navigationModule.open(
	        			this, histEnt.url, 
	        			histEnt.title, 
	        			histEnt.scrollPosition);
	        }
	        else
	        {
	        	ModuleInfo modInfo = SystemManager.getInstance().getConfigModule().getAppConfig().getDefaultModule();
	        	// The default module's type is mapped to a view id through ViewRouter.
	        	final int viewId = ViewRouter.getViewId(modInfo.getType());
	        	SystemManager.getInstance().getNavigationModule().open(
	        			this,
	        			modInfo.getUrl(),
	        			modInfo.getName(),
	        			viewId
	        	);
	        }
        }
        catch(Exception ex)
        {
        	// Failures are only logged; the activity stays open with whatever parts were already
        	// set up.
        	ErrorLogger.logException(ex);
        }
    }

    @Override
	protected final void handleMessage(Message msg) {
    	switch(msg.what) {
			// 10099 sets the drawer handle text, and blank text keeps the current label; every
			// other message goes to the feed message module.
			case 10099:
                final String newText = msg.getData().getString("text");
                if(!StringUtil.isBlank(newText)) {
                    slideText.setText(newText);
                }
				break;
			default:
                SystemManager.getInstance().getFeedMessageModule().handleMessage(this, msg);
                break;
    	}
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The HTML section's list returns the chosen position after RESULT_FIRST_USER.
    	if (resultCode >= RESULT_FIRST_USER) {
    		// RESULT_FIRST_USER is 1, so a result code of 3 selects section position 2; no ad
    		// view, parent or row view is passed.
    		new SectionItemClickListener(this, null).onItemClick(null, null, resultCode - RESULT_FIRST_USER, 0);
    	}
    }

    @Override
	protected void onDestroy() {
    	try
    	{
	        // The database module is stopped before SystemManager, the reverse of the start order
	        // in onCreate.
	        SystemManager.getInstance().getDatabaseModule().stop(this);
    		SystemManager.getInstance().stop(this);
            if(adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if(parent != null) {
                    parent.removeView(adView);
                    // A WebView-based ad is also destroyed after it is detached.
                    if(adView instanceof WebView) {
                        ((WebView)adView).destroy();
                    }
                }
                // Cleared even when the ad view had no parent, so a second pass skips this block.
                adView = null;
            }
    	}
    	catch(Exception ex)
    	{
    		ErrorLogger.logException(ex);
    	}
    	// Runs after the catch, so Android's required super call still happens when cleanup
    	// throws.
    	super.onDestroy();
    }
    
    @Override
	protected void onPause(){
    	try {
    		// Any error is logged instead of thrown, so super.onPause below still runs as Android
    		// requires.
    		SystemManager.getInstance().onPause(this);
    		SystemManager.getInstance().getDatabaseModule().onPause(this);
    	}
    	catch(Exception ex) {
        	ErrorLogger.logException(ex);
    	}
    	super.onPause();
    }
    
    @Override
	protected void onResume(){
    	try {
    		// Errors are logged so super.onResume below still runs.
    		SystemManager.getInstance().onResume(this);
    		SystemManager.getInstance().getDatabaseModule().onResume(this);
    	}
    	catch(Exception ex) {
        	ErrorLogger.logException(ex);
    	}
        super.onResume();
    }
    
    @Override
	protected void onStart(){
    	try {
    	}
    	catch(Exception ex) {
        	ErrorLogger.logException(ex);
    	}
        super.onStart();
    }
    
    @Override
	protected void onStop(){
    	try {
    		// Errors are logged so super.onStop below still runs.
    		SystemManager.getInstance().onStop(this);
    		SystemManager.getInstance().getDatabaseModule().onStop(this);
    	}
    	catch(Exception ex) {
        	ErrorLogger.logException(ex);
    	}
        super.onStop();
    }

	@Override
	public void onBackPressed() {
		SlidingDrawer d = (SlidingDrawer) findViewById(R.id.slider);
		if(d != null && d.isOpened()) {
            // The drawer closes, and the back press then still goes to the navigation module.
            d.animateClose();
		}
		// Only when the navigation module reports no earlier entry does the default back behaviour
		// close the activity.
		if(!SystemManager.getInstance().getNavigationModule().goBack(this)) {
			super.onBackPressed();
		}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.context_menu, menu);
    	// Returning true makes the inflated menu visible.
    	return true;
    }

	@Override
	public void overridePendingTransition (int enterIn, int enterOut) 
	{
		// The passed animations are ignored, so every transition this activity requests has no
		// animation.
		super.overridePendingTransition(0, 0);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.mnu_sections:
                SlidingDrawer s = (SlidingDrawer) findViewById(R.id.slider);
                if(s != null) {
                    s.animateOpen();
                }
                return true;
            case R.id.mnu_refresh:
                refreshFeed();
                return true;
        }
        // Items not handled here return false, leaving them to other handlers.
        return false;
    }

    /**
     * Reloads the current page: the last navigation entry, or the default module when there is
     * none. Its module type picks the target view: an "album" type fills the album grid with
     * message code 10003, any other type fills the feed list with 10001, and both pass 10007. The
     * banner ad is reloaded too, with no callback. Without a network, only an error dialog is
     * shown.
     */
    final void refreshFeed() {
        boolean connected = HttpUtils.isNetworkAvailable(this);
        if(connected)
        {
            showProgress();
            String url, title;
            if(SystemManager.getInstance().getNavigationModule().getLastAction() != null)
            {
				url = SystemManager.getInstance().getNavigationModule().getLastAction().url;
            	title = SystemManager.getInstance().getNavigationModule().getLastAction().title;
            	//No scroll position
            }
            else
            {
	            ModuleInfo mod = SystemManager.getInstance().getConfigModule().getAppConfig().getDefaultModule();
	            url = mod.getUrl();
	            title = mod.getName();
            }
            
            Map modules = SystemManager.getInstance().getConfigModule().getAppConfig().getModules();
            // The module type is looked up by URL in the config's module map.
            String type = ((ModuleInfo) modules.get(url)).getType();
            FeedLoadListener adapter = null;
            if (type.equals("album"))
            	adapter = new FeedLoadListener(this, url, 
            			title, R.id.albumview, 10003, 10007, false);
            else
            	adapter = new FeedLoadListener(this, url, 
            			title, R.id.feedview, 10001, 10007, false);
            FeedLoader listLoader = FeedLoader.getInstance();
            listLoader.downloadFeed(this, url, adapter);
            if(adView != null) SystemManager.getInstance().getAdModule().loadAd(adView, null);
        }
        else
        {
        	DialogUtil.showError(this, "No Internet Connection");
        }
    }

    private final void showProgress() {
        View b = findViewById(R.id.slider_refresh);
        View pb = findViewById(R.id.slider_progress);
        pb.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden refresh icon takes up no room.
        b.setVisibility(View.GONE);
    }
}
