/*
 * Downloads with java.net.URL instead of HttpClient, so setup and teardown have nothing to prepare
 * or release. fetch starts an UrlFetchThread and waits up to 20 seconds on its latch. If the wait
 * runs out or is interrupted, it sets the timeout status through DownloadResult.timeOut. No
 * listener reaches the thread, so only BaseDownloader.download reports progress.
 */
package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.listener.Callback;
import com.cyvotia.app554829.error.ErrorLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class UrlDownloader extends BaseDownloader {

    // Currently unused
    private int timeout = 20000;
    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }

    @Override
    public final void setup(Context c) {
    }

    @Override
    public final void teardown(Context c) {
    }

    /**
     * Opens the URL on a separate thread and waits up to 20 seconds for it.
     */
    @Override
    public final DownloadResult fetch(String url, Callback listener) {

        DownloadResult result = new DownloadResult();
        CountDownLatch latch = new CountDownLatch(1);
        new UrlFetchThread(this, url, result, latch).start();

        try {
            if (!latch.await(20, TimeUnit.SECONDS)) {
                ErrorLogger.logDebug("Timeout waiting for data from " + url, null);
                result.timeOut();
            }
        } catch (InterruptedException e) {
            ErrorLogger.logDebug("Timeout waiting for data from " + url, e);
            result.timeOut();
        }
        return result;
    }


}
