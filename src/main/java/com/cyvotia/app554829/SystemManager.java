/*
 * Keeps one process-wide registry of app modules, keyed by integer id, and passes each lifecycle
 * call on to them. The first getInstance call constructs and registers every module. start then
 * runs them in registration order, while stop runs them in reverse and empties the registry, so
 * the next getInstance builds fresh instances. Each per-module call is wrapped so that an
 * exception from one module is logged and the rest still run. Only modules whose isRequired
 * returns true are touched.
 */
package com.cyvotia.app554829;

import android.content.Context;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.AdModule;
import com.cyvotia.app554829.modules.AnalyticsModule;
import com.cyvotia.app554829.modules.ConfigModule;
import com.cyvotia.app554829.modules.ConnectivityModule;
import com.cyvotia.app554829.modules.DatabaseModule;
import com.cyvotia.app554829.modules.FeedMessageModule;
import com.cyvotia.app554829.modules.FeedModule;
import com.cyvotia.app554829.modules.ImageModule;
import com.cyvotia.app554829.modules.LocationModule;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.modules.Module;
import com.cyvotia.app554829.modules.NavigationModule;
import com.cyvotia.app554829.modules.PreferencesModule;
import com.cyvotia.app554829.modules.SessionModule;
import com.cyvotia.app554829.modules.TransportModule;
import com.cyvotia.app554829.modules.ViewRouter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SystemManager implements Module {

	/**
	 * Created when the class loads, but no module is registered until getInstance finds
	 * bootStrapped false.
	 */
	private static SystemManager instance = new SystemManager();

	/**
	 * These ids only key the TreeMap lookup. Start order follows the register calls in
	 * getInstance, not the id values.
	 */
	public static int moduleIdLogger = 10;
	public static int moduleIdPreferences = 20;
	public static int moduleIdConfig = 30;
	public static int moduleIdTransport = 40;
	public static int moduleIdImage = 50;
	public static int moduleIdFeedMessage = 60;
	public static int moduleIdNavigation = 70;
	public static int moduleIdAds = 80;
	public static int moduleIdAnalytics = 90;
	public static int moduleIdViewRouter = 100;
	public static int moduleIdSession = 110;
	public static int moduleIdConnectivity = 120;
	public static int moduleIdDatabase = 130;
	public static int moduleIdFeed = 140;
	public static int moduleIdLocation = 150;

	/**
	 * Maps each id to its module for getModule and the typed getters. It uses raw types, so each
	 * getter casts.
	 */
	private Map modules = new TreeMap();
	/**
	 * Holds the modules in registration order for start and for the pause, resume, stop and
	 * low-memory passes.
	 */
	private List registeredModules = Collections.synchronizedList(new LinkedList());
	/**
	 * A reversed snapshot of registeredModules, taken at start, so stop tears modules down
	 * last-started-first. stop leaves it filled, and the next start refills it.
	 */
	private List ranModules = Collections.synchronizedList(new LinkedList());
	/**
	 * Set once getInstance has registered everything and cleared by stop, which makes the next
	 * getInstance register again.
	 */
	private boolean bootStrapped = false;


	private SystemManager() {
	}

	public static SystemManager getInstance() {
		// Registration order here is start order. Metrics comes first, then preferences and
		// config. Database (id 130) is registered sixth, ahead of feed message (id 60), so it also
		// starts sixth.
		if (!instance.bootStrapped) {
			instance.register(moduleIdLogger, new MetricsModule());
			instance.register(moduleIdPreferences, new PreferencesModule());
			instance.register(moduleIdConfig, new ConfigModule());
			instance.register(moduleIdTransport, new TransportModule());
			instance.register(moduleIdImage, new ImageModule());
			instance.register(moduleIdDatabase, new DatabaseModule());
			instance.register(moduleIdFeedMessage, new FeedMessageModule());
			instance.register(moduleIdNavigation, new NavigationModule());
			instance.register(moduleIdAds, new AdModule());
			instance.register(moduleIdAnalytics, new AnalyticsModule());
			instance.register(moduleIdViewRouter, new ViewRouter());
			instance.register(moduleIdSession, new SessionModule());
			instance.register(moduleIdConnectivity, new ConnectivityModule());
			instance.register(moduleIdFeed, new FeedModule());
			instance.register(moduleIdLocation, new LocationModule());
			instance.bootStrapped = true;
		}
		return instance;
	}

	@Override
	public final boolean isRequired() {
		return true;
	}

	/**
	 * Each typed getter casts the stored entry, so it returns null when the id is absent, for
	 * example on this instance after stop.
	 */
	public final MetricsModule getMetricsModule() {
		return (MetricsModule) getModule(moduleIdLogger);
	}
	
	public final PreferencesModule getPreferencesModule() {
		return (PreferencesModule) getModule(moduleIdPreferences);
	}

	public final ConfigModule getConfigModule() {
		return (ConfigModule) getModule(moduleIdConfig);
	}

	public final TransportModule getTransportModule() {
		return (TransportModule) getModule(moduleIdTransport);
	}

	public final ImageModule getImageModule() {
		return (ImageModule) getModule(moduleIdImage);
	}

	public final FeedMessageModule getFeedMessageModule() {
		return (FeedMessageModule) getModule(moduleIdFeedMessage);
	}

	public final NavigationModule getNavigationModule() {
		return (NavigationModule) getModule(moduleIdNavigation);
	}

	public final AdModule getAdModule() {
		return (AdModule) getModule(moduleIdAds);
	}

	public final AnalyticsModule getAnalyticsModule() {
		return (AnalyticsModule) getModule(moduleIdAnalytics);
	}

	public final ViewRouter getViewRouter() {
		return (ViewRouter) getModule(moduleIdViewRouter);
	}

	public final ConnectivityModule getConnectivityModule() {
		return (ConnectivityModule) getModule(moduleIdConnectivity);
	}
	
	public final DatabaseModule getDatabaseModule() {
		return (DatabaseModule) getModule(moduleIdDatabase);
	}

	public final FeedModule getFeedModule() {
		return (FeedModule) getModule(moduleIdFeed);
	}

	public final LocationModule getLocationModule() {
		return (LocationModule) getModule(moduleIdLocation);
	}

	private void register(int moduleId, Module module) {
		// A repeated id replaces the map entry, but the list keeps both modules, so both would
		// receive every lifecycle call.
		modules.put(moduleId, module);
		registeredModules.add(module);
	}

	public final Module getModule(int moduleId) {
		return (Module) modules.get(moduleId);
	}

	@Override
	public final synchronized void start(Context context) {
		// Clearing first keeps a second start from stacking duplicates into the teardown list.
		ranModules.clear();
		ranModules.addAll(registeredModules);
		// If modules were registered as metrics, preferences, config, the teardown order becomes
		// config, preferences, metrics.
		Collections.reverse(ranModules);

		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				// Modules that report isRequired false are skipped here, and by the same check in
				// every other pass.
				if (module.isRequired()) {
					MetricsModule.getMetrics().info("Creating " + module.getClass().getSimpleName());
					module.start(context);
				}
			} catch (Exception e) {
				// Caught per module, so one failing start does not keep later modules from
				// starting.
				ErrorLogger.logException(e);
			}
		}
		MetricsModule.getMetrics().info("System Manager Created");
	}

	@Override
	public final synchronized void stop(Context context) {
		// Walks the reversed snapshot from start. Before any start it is empty and nothing is
		// stopped, yet the registry is still cleared below.
		Iterator itr = ranModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					MetricsModule.getMetrics().info("Destroying " + module.getClass().getSimpleName());
					module.stop(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		
		// Dropping the modules and resetting bootStrapped makes the next getInstance construct new
		// module instances instead of reusing stopped ones.
		modules.clear();
		registeredModules.clear();

		bootStrapped = false;
		
		MetricsModule.getMetrics().info("System Manager Destroyed");
	}
	
	@Override
	public final synchronized void onPause(Context context) {
		// Pause, resume, stop and low-memory notices go out in registration order, not reversed,
		// and reach modules even if start was never called.
		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					module.onPause(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	@Override
	public final synchronized void onResume(Context context) {
		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					module.onResume(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}
	
	@Override
	public final synchronized void onStop(Context context) {
		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					module.onStop(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	@Override
	public final synchronized void onLowMemory(Context context) {
		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					module.onLowMemory(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

}
