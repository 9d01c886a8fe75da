/*
 * Chooses where the JSON config comes from. It uses a cache file in the app's files directory
 * while that file is younger than cacheMinutes, otherwise it downloads a fresh copy from the
 * server, and it falls back to the bundled asset when the download fails or anything throws.
 * onAttach must run before openStream to build the cache path and download URL, and
 * setConfigFetcher must have been called for a download to happen. After parsing, closeStream
 * writes JSON fetched from the server back to the cache file, which refreshes the file's modified
 * time.
 */
package com.cyvotia.app554829.config;

import android.content.Context;

import com.cyvotia.app554829.cache.ResultCodes;
import com.cyvotia.app554829.download.DownloadResult;
import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class CachedConfigSource extends AssetConfigSource {

    private String baseUrl;
    private String buildId;
    private String remoteConfigUrl;
    private String cacheFilePath;
    private Downloader configFetcher;
    /**
     * Negative by default. Any value below 1 makes openStream skip the cache and try the server
     * every time.
     */
    private long cacheMinutes = -1;
    /**
     * Set by openStream when the config comes from the server; only that one is written to the
     * cache file.
     */
    private boolean remoteLoaded;

    public CachedConfigSource(String assetName, String baseUrl, String buildId) {
        super(assetName);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assemble the cache file path
        cacheFilePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();

        // Assemble the url for the live file
        final AppProperties properties = AppProperties.getInstance();
        // The root path from app.conf, or the built-in default, sits between baseUrl and buildId.
        // With the default root, the build ID becomes the value of its trailing build parameter.
        remoteConfigUrl = baseUrl + properties.getProperty("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
    }

    // Try to open stored offline bundle first
    @Override
    public InputStream openStream(Context context) throws IOException {
        InputStream localStream = null;
        remoteLoaded = false;

        try {
            MetricsModule.getMetrics().debug("Checking local file path for config: " + cacheFilePath);

            File cacheFile = new File(cacheFilePath);

            // Cache age is compared in milliseconds. With cacheMinutes set to 30, the file is used
            // until it is 1,800,000 ms old, and after that the server is asked again.
            if (!cacheFile.exists() || cacheMinutes < 1 ||
                System.currentTimeMillis() - cacheFile.lastModified() >= cacheMinutes * 60 * 1000) {

                MetricsModule.getMetrics().debug("Checking remote file path for config: " + remoteConfigUrl);
                DownloadResult result = configFetcher.fetch(remoteConfigUrl, null);

                // Accepts the download only when the status has bit 0x01000000 set and bit
                // 0x10000000 clear. For example, 0x01000000 passes and 0x11000000 fails.
                if ((result.status & 0x11000000) == 16777216) {
                    MetricsModule.getMetrics().debug("Using remote file path for config: " + remoteConfigUrl);
                    localStream = result.stream;
                    remoteLoaded = true;
                } else {
                    MetricsModule.getMetrics().info("Live config download failed with result [" +
                        ResultCodes.getResultName(result.status) + "], reverting to default");
                    localStream = super.openStream(context);
                }
            } else {
                MetricsModule.getMetrics().debug("Using local file path for config: " + cacheFilePath);
                localStream = new FileInputStream(cacheFile);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // Any failure falls back to the bundled asset, including a fetcher that was never set
            // or a path not yet built by onAttach. An exception from opening the asset itself
            // propagates.
            localStream = super.openStream(context);
        }

        return localStream;
    }

    @Override
    public void closeStream(Context context, InputStream stream, JSONObject json) throws IOException {
        super.closeStream(context, stream, json);
        // Only JSON parsed from the server is written back, so the file's modified time tells
        // when the server was last read; a cached or asset config leaves the file as it is.
        if (json != null && remoteLoaded) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFilePath);
                String configString = json.toString();
                out.write(configString.getBytes());
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public void setConfigFetcher(Downloader configFetcher) {
        this.configFetcher = configFetcher;
    }

    public void setCacheMinutes(long cacheMinutes) {
        this.cacheMinutes = cacheMinutes;
    }
}
