/*
 * Resets the loading controls to show the refresh button instead of the progress bar, then passes
 * the bundle's "text" value to DialogUtil.showError.
 */
package com.cyvotia.app554829.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.callback.ActivityMessageHandler;
import com.cyvotia.app554829.util.DialogUtil;

/**
 * resets the loading UI and shows the message text
 *
 */
public final class ToastHandler implements ActivityMessageHandler {

    public final void handleMessage(BaseActivity activity, Message m) {
        //reset loading UI
        View refreshButton = activity.findViewById(R.id.slider_refresh);
        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);

        // A message without a "text" key passes null.
        String text = m.getData().getString("text");
        DialogUtil.showError(activity, text);
    }
}
