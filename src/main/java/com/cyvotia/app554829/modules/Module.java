package com.cyvotia.app554829.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Contract for app services driven by the activity lifecycle. In ServiceModule, start runs
 * initialization at most once until stop, and stop cleans up only after a successful start.
 */
public interface Module {
	/**
	 * Privately initialize this module.
	 *
	 * @param  context  the base object required for basic, system-level operations
	 */
	void start(Context context)
	throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

	/**
	 * Clean up any resources used by this module.
	 *
	 * @param  context  the base object required for basic, system-level operations
	 */
	void stop(Context context) throws IOException;

	/**
	 * @return whether or not this 'module' is vital to the rest of the
	 * application.
	 */
	boolean isRequired();

	/**
	 * Invoke anything that needs to happen each time the parent activity
	 * is resumed here.
	 * @param context context for the lifecycle callback
	 * @throws IOException thrown if there is a problem resuming this module
	 */
	void onResume(Context context) throws IOException;

	/**
	 * Invoke anything that needs to happen each time the parent activity
	 * is paused here.
	 * @param context context for the lifecycle callback
	 */
	void onPause(Context context);

	/**
	 * Invoke anything that needs to happen each time the parent activity
	 * is stopped here.
	 * @param context context for the lifecycle callback
	 */
	void onStop(Context context);
	
	/**
	 * Invoke anything that needs to happen when the low memory warning is delivered to the client
	 * @param context application context
	 */
	void onLowMemory(Context context);	
	
}
