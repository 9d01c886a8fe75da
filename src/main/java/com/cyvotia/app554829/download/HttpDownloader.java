/*
 * Downloads over Apache HttpClient. setup builds shared connection parameters and a thread-safe
 * connection manager, fetch starts an HttpFetchThread that uses both and waits on a latch for it,
 * and teardown shuts the manager down. setup must run before fetch, because the fetch thread reads
 * connManager and params. The waiting side and the fetch thread meet in DownloadResult, whose lock
 * decides whether a late stream or the timeout wins.
 */
package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.listener.Callback;
import com.cyvotia.app554829.error.ErrorLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {

	/**
	 * The field is static, so every instance shares one manager, and each setup call replaces it.
	 */
	static ThreadSafeClientConnManager connManager;
    HttpParams params;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void setup(Context context) {
        params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        // Both timeouts come from configuration in milliseconds and default to 10,000 when unset.
        int connectionTimeout = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("net.connection.timeout", 10000);
        int dataTimeout       = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("net.data.timeout", 10000);


        SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The feed scheme uses plain sockets on port 80, the same as http.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		// The timeouts are set on the same params object that the manager was built with, and
		// HttpFetchThread builds each client from it as well.
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void teardown(Context context) {
        if (connManager != null) connManager.shutdown();
    }

    /**
     * Fetches the URL on a separate thread and waits up to 20 seconds for it.
     */
    @Override
    public final DownloadResult fetch(String url, Callback listener) {

        DownloadResult result = new DownloadResult();
        CountDownLatch latch = new CountDownLatch(1);
        new HttpFetchThread(this, url, listener, result, latch).start();

        try {
            // For example, a thread that hands over its stream after 19 seconds counts down in
            // time and the result is a success. A thread that takes 25 seconds finds the timeout
            // status that was set at 20 seconds and aborts its request.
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
