/*
 * Passes every message it receives to the owning BaseActivity's handleMessage, on the thread whose
 * looper the implicit no-argument Handler constructor bound it to.
 */
package com.cyvotia.app554829.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Inner handler class to send messages back to the main UI thread
 */
final class ActivityHandler extends Handler {
    final BaseActivity activity;
    
    ActivityHandler(BaseActivity activity){
    	this.activity = activity;
    }
    
	@Override
	public final void handleMessage(Message msg) {
		//send message back to main UI thread
		this.activity.handleMessage(msg);
	}
}
