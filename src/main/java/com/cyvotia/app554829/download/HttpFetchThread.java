/*
 * Runs one HTTP GET for HttpDownloader.fetch on its own thread and reports back through the shared
 * DownloadResult and latch. It builds a client over the owner's connection manager and params, and
 * adds the system proxy if one is set. On a 200 reply it either rejects a body longer than the
 * size limit or hands over the body stream and length with the success status. Other replies and
 * exceptions become status codes. The latch is counted down in finally on every path, including
 * the early returns, so the waiting fetch is released as soon as the thread finishes.
 */
package com.cyvotia.app554829.download;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.listener.Callback;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpFetchThread extends Thread {

    final HttpDownloader owner;
    final String url;
    final Callback listener;
    final DownloadResult result;
    final CountDownLatch latch;

    HttpFetchThread(HttpDownloader owner, String url, Callback listener, DownloadResult result, CountDownLatch latch) {
        this.owner = owner;
        this.url = url;
        this.listener = listener;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            HttpClient httpClient = new DefaultHttpClient(HttpDownloader.connManager, owner.params);
            // The device's default proxy is applied to this client only, and only when its host is
            // not blank.
            if (!StringUtil.isBlank(android.net.Proxy.getDefaultHost())) {
                HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort());
                MetricsModule.getMetrics().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet request = new HttpGet(url);
            if (listener != null) listener.onResult(owner.context.getString(R.string.net_connecting));

            MetricsModule.getMetrics().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
            // Asks for RSS, RDF or Atom feeds.
            request.addHeader(
                    "Accept",
                    "application/rss+xml,application/rdf+xml,application/atom+xml");
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();
            MetricsModule.getMetrics().debug("Got http response [" + code + "]");

            if (code == HttpStatus.SC_OK) {

                // getContentLength returns -1 when the server sends no length. That never exceeds
                // a positive limit, so such bodies are left to the byte count in
                // BaseDownloader.download.
                long length = response.getEntity().getContentLength();
                if( length > owner.getMaxBytes() ) {
                    // A body that is not read is aborted, which gives its connection back to the
                    // pool.
                    request.abort();
                    // This is the same status BaseDownloader.download sets when the byte count
                    // passes the limit, and FallbackDownloader does not retry it.
                    result.status = 268439568;
                    return;
                }

                synchronized (result) {
                    // HttpDownloader.fetch sets the timeout status when it stops waiting; a stream
                    // that came after that would never be read or closed.
                    if (result.status == 268439552) {
                        request.abort();
                        return;
                    }
                    result.status = 16777217;
                    result.length = length;
                    result.stream = response.getEntity().getContent();
                }

            } else if (code == HttpStatus.SC_NOT_FOUND) {
                // A 404 reply and a FileNotFoundException both map to the same not-found status.
                request.abort();
                result.status = 268435457;
            } else {
                request.abort();
                result.status = 268435712;
            }
        } catch (java.lang.OutOfMemoryError e) {
            result.status = 268435472;
            ErrorLogger.logDebug("Out of memory loading image from " + url, e);
        } catch (MalformedURLException | IllegalArgumentException | IllegalStateException e) {
            // HttpGet throws IllegalArgumentException for a character a URI does not allow, the
            // client IllegalStateException for a scheme that setup did not register.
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
