/*
 * Opens a tapped link through the activity's link helper.
 */
package com.cyvotia.app554829.activity;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.link.UrlHandler;
import com.cyvotia.app554829.util.DialogUtil;

final class UrlLinkCallback implements UrlHandler {
	
	final WebViewActivity activity;

	UrlLinkCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	UrlLinkCallback(WebViewActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void handle(String urlString) {
		final boolean success = activity.linkHelper.openUrl(activity, urlString);
		
		// notify user that we couldn't handle the url
		if (!success) {
		    DialogUtil.showError(activity, activity.getString(R.string.url_link_error_message));
		}
	}

}
