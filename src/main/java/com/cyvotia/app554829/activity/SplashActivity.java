/*
 * Startup screen. onCreate starts the core modules in a fixed order, then, when the config has a
 * splash URL, shows the splash layout, loads the feed for the last navigation entry or the default
 * module, and starts a daemon timer thread with the configured maximum time. Message 10001 marks
 * the feed as loaded, holds the splash until the minimum time has passed, and then calls goToMain.
 * goToMain opens LoginActivity when login is enabled, MainActivity otherwise, with no transition.
 * Without a splash URL, or on any startup error, goToMain runs at once.
 */
package com.cyvotia.app554829.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.history.HistoryEntry;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.login.LoginActivity;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StringUtil;

public class SplashActivity extends BaseActivity {
	/**
	 * Set only when the splash layout is shown; handleMessage measures the minimum display time
	 * from it.
	 */
	long startTime;
	/**
	 * volatile so a write from one thread is seen by any other thread that reads it.
	 */
	volatile boolean loaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loaded = false;
		try
		{
	        SystemManager.getInstance().getMetricsModule().start(this);
	        // The config module is started before any code below reads getAppConfig or config
	        // properties.
	        SystemManager.getInstance().getConfigModule().start(this);
	        SystemManager.getInstance().getNavigationModule().start(this);
	        SystemManager.getInstance().getTransportModule().start(this);
	        SystemManager.getInstance().getImageModule().start(this);
	        SystemManager.getInstance().getDatabaseModule().start(this);
            SystemManager.getInstance().getFeedModule().start(this);

	        MetricsModule.getMetrics().debug("Splash Activity Starting");
	        getWindow().setWindowAnimations(0);
	        if(!StringUtil.isNullish(SystemManager.getInstance().getConfigModule().getAppConfig().getSplashUrl())) {
		        setContentView(R.layout.splash_screen);
		        startTime = System.currentTimeMillis();
		        
		        // Upper bound in ms handed to the timer thread, 5000 when the property is absent.
		        int maxTime = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("splash.max.ms", 5000);
		        String splashUrl;
		        HistoryEntry lastAction = SystemManager.getInstance().getNavigationModule().getLastAction();
		        if(lastAction != null) 
		        {
		        	splashUrl = lastAction.url;
		        }
		        else
		        {
		        	splashUrl = 
		        		SystemManager.getInstance().getConfigModule().getAppConfig().
		        		getDefaultModule().getUrl();
		        }

                // The same callback goes to the feed load and to the timer thread.
                SplashLoadCallback splashLoadCallback = new SplashLoadCallback(SplashActivity.this);
                SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(splashUrl, splashLoadCallback);

	        	Thread thread = new SplashTimerThread(this, maxTime, splashLoadCallback);
                // A daemon thread does not keep the process alive if the app exits before it ends.
                thread.setDaemon(true);
	        	thread.start();
	        } else {
	        	goToMain();
	        }
		}
		catch(Exception ex)
		{
			ErrorLogger.logException(ex);
			// A startup failure still moves on, so the user is not left on the splash screen.
			goToMain();
		}
	}
	
	final void goToMain() {        
        MetricsModule.getMetrics().debug("Splash screen going to main...");
		//start main activity, and make splash activity go away. Transition should be invisible
        final AppConfig config = SystemManager.getInstance().getConfigModule().getAppConfig();
        if(config.isLoginEnabled()) {
            final String loginUrl = SystemManager.getInstance().getConfigModule().getAppConfig().getLoginUrl();
            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
            // The login URL from the config is passed under this extra key.
            i.putExtra("com.cyvotia.app554829.UiExtra.URL", loginUrl);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
					
		    // finish then overridePendingTransition(0, 0) closes the splash without a visible
		    // animation.
		    finish();
		    overridePendingTransition(0, 0);
        } else {
            Intent i = new Intent(SplashActivity.this , MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); //No transition animation
            startActivity(i);
					
		    finish();
		    overridePendingTransition(0, 0);
        }
	}
	
	@Override
	final protected void handleMessage(Message msg) {
		if (msg.what == 10001) {
			try
			{
				// Set first, before the wait below.
				loaded = true;
				int minTimeMs = 
					SystemManager.getInstance().
						getConfigModule().getConfigManager().
						getIntProperty("splash.min.ms", 3000);
				long timeToLoad = System.currentTimeMillis() - startTime;
				if(timeToLoad < minTimeMs) {
					try {
						// With a 3000 ms minimum and a 1200 ms load, this sleeps the remaining
						// 1800 ms; a load of 3000 ms or more skips the wait.
						Thread.sleep(minTimeMs-timeToLoad);
					} catch (InterruptedException e2) {
						//do nothing
					}
				}
			}
			catch(Exception ex)
	        {
	        	ErrorLogger.logException(ex);
			}
			finally
			{
				// In finally, so goToMain still runs when reading the config property throws.
				goToMain();
			}
		}
	}
}
