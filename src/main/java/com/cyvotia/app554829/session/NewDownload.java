/*
 * Download session that stays on disk after sending: delete marks it sent and rewrites it, so
 * shouldSend returns false from then on.
 */
package com.cyvotia.app554829.session;

import android.content.Context;

import java.io.IOException;

public class NewDownload extends Session {

	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}

	@Override
	public boolean shouldSend() {
		return !attributes.containsKey("sent");
	}

	@Override
	public final boolean delete(Context context) throws IOException {
		attributes.put("sent", "true");
		write(context);
		return false;
	}
	
}
