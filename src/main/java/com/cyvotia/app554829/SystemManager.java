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

	private static SystemManager instance = new SystemManager();

	public static int moduleIdLogger = 10;
	public static int moduleIdPreferences = 20;
	public static int moduleIdConfig = 30;
	public static int moduleIdImage = 40;
	public static int moduleIdDataStore = 50;
	public static int moduleIdShare = 60;
	public static int moduleIdNetwork = 70;
	public static int moduleIdAds = 80;
	public static int moduleIdBackup = 90;
	public static int moduleIdMedia = 100;
	public static int moduleIdProfile = 110;
	public static int moduleIdLocation = 120;
	public static int moduleIdAnalytics = 130;
	public static int moduleIdStorage = 140;
	public static int moduleIdStatus = 150;

	private Map modules = new TreeMap();
	private List registeredModules = Collections.synchronizedList(new LinkedList());
	private List ranModules = Collections.synchronizedList(new LinkedList());
	private boolean bootStrapped = false;


	private SystemManager() {
	}

	public static SystemManager getInstance() {
		if (!instance.bootStrapped) {
			instance.register(moduleIdLogger, new MetricsModule());
			instance.register(moduleIdPreferences, new PreferencesModule());
			instance.register(moduleIdConfig, new ConfigModule());
			instance.register(moduleIdImage, new TransportModule());
			instance.register(moduleIdDataStore, new ImageModule());
			instance.register(moduleIdAnalytics, new DatabaseModule());
			instance.register(moduleIdShare, new FeedMessageModule());
			instance.register(moduleIdNetwork, new NavigationModule());
			instance.register(moduleIdAds, new AdModule());
			instance.register(moduleIdBackup, new AnalyticsModule());
			instance.register(moduleIdMedia, new ViewRouter());
			instance.register(moduleIdProfile, new SessionModule());
			instance.register(moduleIdLocation, new ConnectivityModule());
			instance.register(moduleIdStorage, new FeedModule());
			instance.register(moduleIdStatus, new LocationModule());
			instance.bootStrapped = true;
		}
		return instance;
	}

	@Override
	public final boolean isRequired() {
		return true;
	}

	public final MetricsModule getSettingsModule() {
		return (MetricsModule) getModule(moduleIdLogger);
	}
	
	public final PreferencesModule getPreferencesModule() {
		return (PreferencesModule) getModule(moduleIdPreferences);
	}

	public final ConfigModule getConfigModule() {
		return (ConfigModule) getModule(moduleIdConfig);
	}

	public final TransportModule getImageModule() {
		return (TransportModule) getModule(moduleIdImage);
	}

	public final ImageModule getDataModule() {
		return (ImageModule) getModule(moduleIdDataStore);
	}

	public final FeedMessageModule getStorageModule() {
		return (FeedMessageModule) getModule(moduleIdShare);
	}

	public final NavigationModule getNetworkModule() {
		return (NavigationModule) getModule(moduleIdNetwork);
	}

	public final AdModule getAdModule() {
		return (AdModule) getModule(moduleIdAds);
	}

	public final AnalyticsModule getBackupModule() {
		return (AnalyticsModule) getModule(moduleIdBackup);
	}

	public final ViewRouter getShareModule() {
		return (ViewRouter) getModule(moduleIdMedia);
	}

	public final ConnectivityModule getLocationModule() {
		return (ConnectivityModule) getModule(moduleIdLocation);
	}
	
	public final DatabaseModule getAnalyticsModule() {
		return (DatabaseModule) getModule(moduleIdAnalytics);
	}

	public final FeedModule getProfileModule() {
		return (FeedModule) getModule(moduleIdStorage);
	}

	public final LocationModule getLocationProvider() {
		return (LocationModule) getModule(moduleIdStatus);
	}

	private void register(int moduleId, Module module) {
		modules.put(moduleId, module);
		registeredModules.add(module);
	}

	public final Module getModule(int moduleId) {
		return (Module) modules.get(moduleId);
	}

	@Override
	public final synchronized void start(Context context) {
		ranModules.clear();
		ranModules.addAll(registeredModules);
		Collections.reverse(ranModules);

		Iterator itr = registeredModules.iterator();
		Module module;
		while (itr.hasNext()) {
			module = (Module) itr.next();
			try {
				if (module.isRequired()) {
					MetricsModule.getMetrics().info("Creating " + module.getClass().getSimpleName());
					module.start(context);
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		MetricsModule.getMetrics().info("System Manager Created");
	}

	@Override
	public final synchronized void stop(Context context) {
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
		
		modules.clear();
		registeredModules.clear();

		bootStrapped = false;
		
		MetricsModule.getMetrics().info("System Manager Destroyed");
	}
	
	@Override
	public final synchronized void onPause(Context context) {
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
