/*
 * Opens a URL on its own thread for UrlDownloader.fetch and either hands the stream over through
 * the shared DownloadResult, under its lock, or records a failure status. The latch is counted
 * down in finally on every path, so the waiting fetch returns as soon as the thread is done.
 */
package com.cyvotia.app554829.download;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.apache.http.conn.ConnectTimeoutException;

final class UrlFetchThread extends Thread {

    final UrlDownloader owner;

    final String url;

    final DownloadResult result;
    final CountDownLatch latch;

    UrlFetchThread(UrlDownloader owner, String url, DownloadResult result, CountDownLatch latch) {
        this.owner = owner;
        this.url = url;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {

            MetricsModule.getMetrics().info("Opening URL [" + url + "]");
            URL uri = new URL(url);
            // No length is recorded, so result.length stays -1. BaseDownloader.download then
            // reports kilobytes read instead of a percentage and enforces the size limit only
            // while copying.
            InputStream stream = uri.openStream();
            synchronized (result) {
                // UrlDownloader.fetch sets the timeout status when it stops waiting; a stream that
                // came after that would never be read, so it is closed here.
                if (result.status == 268439552) {
                    stream.close();
                    return;
                }
                result.stream = stream;
                result.status = 16777217;
            }

        } catch (MalformedURLException e) {
            ErrorLogger.logDebug("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
            ErrorLogger.logDebug("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorLogger.logDebug("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            ErrorLogger.logDebug("Connection failure " + url, e);
            result.status = 268435473;
        } finally {
            latch.countDown();
        }

    }

}
