/*
 * Loads key-value settings from the bundled asset into one process-wide Properties instance and
 * provides typed readers over it. load must run before the readers see real values. Until then
 * they fall back to their defaults, or to null for getRawProperty.
 */
package com.cyvotia.app554829.config;

import android.content.Context;

import com.cyvotia.app554829.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App properties loaded once from the app.conf asset.
 */
public final class AppProperties {

    private static final AppProperties instance = new AppProperties();

    private final Properties properties = new Properties();

    public static final AppProperties getInstance() {
        return instance;
    }

    public String getProperty(String key, String defaultValue) {
        String property = properties.getProperty(key);
        // Blank values count as missing here, whereas getRawProperty returns them as they are.
        if (!StringUtil.isBlank(property)) {
            return property;
        }
        return defaultValue;
    }

    public String getRawProperty(String key) {
        return properties.getProperty(key);
    }

    public String getPropertyOrDefault(String key, String defaultValue) {
        final String value = getRawProperty(key);
        return !StringUtil.isBlank(value) ? value : defaultValue;
    }

    public int getIntProperty(String key, int defaultValue) {
        String intString = getRawProperty(key);
        // Only an absent key yields the default; a value that is present but blank or non-numeric
        // throws NumberFormatException. getLongProperty below behaves the same way.
        return intString != null ? Integer.parseInt(intString) : defaultValue;
    }

    public long getLongProperty(String key, long defaultValue) {
        String longString = getRawProperty(key);
        return longString != null ? Long.parseLong(longString) : defaultValue;
    }

    public float getFloatProperty(String key) {
        String floatString = getRawProperty(key);
        return floatString == null ? 0f : Float.parseFloat(floatString);
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    public boolean getBooleanProperty(String key) {
        String booleanString = getRawProperty(key);
        // An absent key reads as true. A present value is true only when it equals "true" ignoring
        // case, so "yes" gives false.
        return booleanString == null ? true : Boolean.parseBoolean(booleanString);
    }

    /**
     * Synchronized and guarded by loaded, so only the first successful call reads the asset. If
     * opening or reading throws, loaded stays false and a later call retries.
     */
    public synchronized void load(Context context) throws IOException {
        if (!loaded) {
            InputStream inStream = null;
            try {
                inStream = context.getAssets().open("app.conf");
                properties.load(inStream);
            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }
            loaded = true;
        }
    }

    private boolean loaded = false;

}
