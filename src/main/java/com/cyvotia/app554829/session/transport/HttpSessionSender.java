/*
 * Reports sessions to the configured host with a plain HTTP GET. prepare must run before send: it
 * reads device and build settings, builds a key k, and fixes two URLs, one used for DOWNLOAD
 * sessions and one for every other type. send picks the URL by the session's type and treats only
 * a 200 reply as success.
 */
package com.cyvotia.app554829.session.transport;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.HashUtil;
import com.cyvotia.app554829.util.StringUtil;
import com.cyvotia.app554829.session.Session;
import com.cyvotia.app554829.session.SessionSender;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSessionSender implements SessionSender {

	private boolean enabled = true;
	private String sessionUrl;
	private String downloadUrl;

	public final void prepare() {
		AppConfig config = SystemManager.getInstance().getConfigModule().getAppConfig();
		// Without the session.enabled key or a host, sending is switched off and send returns true
		// for every session without making a request.
		if(!SystemManager.getInstance().getConfigModule().getConfigManager().contains("session.enabled")
		|| StringUtil.isNullish(config.getCyvotiaHost())) {
				enabled = false;
				return;
		}
		String udid = config.getDeviceId();
		int appPk = config.getAppPk();
		String buildPk = config.getBuildPk();
		String crzHash = "HASH_SALT_PLACEHOLDER" + udid + appPk;
		// k is the upper-case hex MD5 of the fixed prefix, then the device id, then the app
		// number, so device ab with app 7 hashes the prefix followed by "ab7".
		String k = HashUtil.md5Hex(crzHash).toUpperCase();
		// Host and path are joined with no separator added, and the default path is used when the
		// property is absent.
		String urlRoot = config.getCyvotiaHost() + SystemManager.getInstance().getConfigModule().getConfigManager().getProperty("download.url.root", "/analytics/log_application_new_user");
		downloadUrl = urlRoot + "?udid=" + udid + "&app=" + appPk + "&build=" + buildPk + "&k=" + k;
		urlRoot = config.getCyvotiaHost() + SystemManager.getInstance().getConfigModule().getConfigManager().getProperty("session.url.root", "/analytics/log_application_session");
		// Both URLs carry the same query, so they differ only in path.
		sessionUrl = urlRoot + "?udid=" + udid + "&app=" + appPk + "&build=" + buildPk + "&k=" + k;
	}
	
	@Override
	public final boolean send(Session session) {
		if(!enabled) {
			return true;
		}
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient();
			String url = sessionUrl;
			switch(session.getSessionType()) {
				case DOWNLOAD:
					url = downloadUrl;
					break;
				default:
					url = sessionUrl;
					break;
			}
			MetricsModule.getMetrics().info("Calling session api [" + url + "]");
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			Integer status = response.getStatusLine().getStatusCode();
			// Only status 200 counts as sent; any other status, or an exception from the request,
			// ends in false.
			if(status == HttpStatus.SC_OK) {
				return true;
			} else {
				MetricsModule.getMetrics().warn("Session api responded with [" + status + "].  Session will be queued");
			}
		} catch(Exception e) {
			// a failed request is reported as not sent
		} finally {
			// The connection manager is shut down on each path, including the return of true.
			client.getConnectionManager().shutdown();
		}
		return false;
	}

}
