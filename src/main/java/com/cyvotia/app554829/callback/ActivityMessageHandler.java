package com.cyvotia.app554829.callback;

import android.os.Message;

import com.cyvotia.app554829.activity.BaseActivity;

/**
 * Handles a {@link Message} on behalf of a {@link BaseActivity}.
 */
public interface ActivityMessageHandler {
	/**
	 * Receives both the activity and the message it should act on.
	 */
	public void handleMessage(BaseActivity activity, Message msg);
}
