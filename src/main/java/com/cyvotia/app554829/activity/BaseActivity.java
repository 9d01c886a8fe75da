/*
 * Base for this app's activities. It removes the title bar, forwards the create, pause, resume and
 * destroy lifecycle calls to SocializeManager, and exposes a Handler that other code can post to.
 * handleMessage is an empty hook that subclasses override for the message codes they handle.
 */
package com.cyvotia.app554829.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app554829.social.SocializeManager;

public class BaseActivity extends Activity {
    protected final Handler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SocializeManager.onCreate(this, savedInstanceState);
	}

    @Override
    protected void onPause() {
        super.onPause();
        SocializeManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocializeManager.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // SocializeManager is told about the destroy before the Activity tears down.
        SocializeManager.onDestroy(this);
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return handler;
    }
}
