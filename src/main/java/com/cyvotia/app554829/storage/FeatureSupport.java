package com.cyvotia.app554829.storage;

/**
 * Utility methods for checking the host device's platform support.
 */
public final class FeatureSupport {
	
    /**
     * Written only by the static initializer, so the check runs once per class load.
     */
    private static boolean externalFilesDirAvailable = false;
    
    static {
        // Check whether Context declares getExternalFilesDir on this platform.
    	try {
    		Class<?> contextClass = Class.forName("android.content.Context");
    		// Throws NoSuchMethodException when the platform's Context lacks this method, leaving
    		// the flag false.
    		contextClass.getDeclaredMethod("getExternalFilesDir", new Class[] { String.class });
    		externalFilesDirAvailable = true;
    	} catch (ClassNotFoundException e) {
    		// Context always exists on Android, so its absence is treated as fatal.
    		throw new RuntimeException(e);
    	} catch (NoSuchMethodException e) {
    		// no-op, method does not exist for device platform.
    	}
    }
    
    /**
     * Does nothing; calling it forces the feature checks in the static initializer to run.
     */
    public static void preload() {}
    
    public static boolean isExternalFilesDirAvailable() {
    	return externalFilesDirAvailable;
    }
	    
}
