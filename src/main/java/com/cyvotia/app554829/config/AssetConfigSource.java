/*
 * Reads the config from a named asset bundled with the app. Closing the stream is its only
 * cleanup, and the parsed JSON passed to closeStream is ignored.
 */
package com.cyvotia.app554829.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigSource {

    private String assetName;

    public AssetConfigSource(String assetName) {
        super();
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }

    @Override
    public void closeStream(Context context, InputStream stream, JSONObject result) throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    /**
     * CachedConfigSource uses this name for its cache file.
     */
    protected final String getAssetName() {
        return assetName;
    }
}
