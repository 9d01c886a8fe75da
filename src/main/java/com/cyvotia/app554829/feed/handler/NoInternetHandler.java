/*
 * Shows the error screen for a missing connection. It puts a fixed no-connection text in both the
 * loading and error labels and swaps the progress bar for the refresh button. It then routes to
 * the error view with the bundle's view id and section to return to, and reads no result code.
 */
package com.cyvotia.app554829.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.callback.ActivityMessageHandler;

/**
 * shows the error view with a no-connection message
 *
 */
public final class NoInternetHandler implements ActivityMessageHandler {

    public final void handleMessage(BaseActivity activity, Message m) {
        final TextView slider = ((TextView) activity.findViewById(R.id.slider_text));
        final TextView error = ((TextView) activity.findViewById(R.id.error_text));

        Bundle bundle = m.getData();
        // Missing keys read as Bundle defaults: 0 for the view and null for the section.
        int returnView = bundle.getInt("view");
        String section = bundle.getString("section");

        error.setText("No Internet Connection");
        slider.setText("No Internet Connection");

        View refreshButton = activity.findViewById(R.id.slider_refresh);

        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);

        //all done, show the error view and done
        SystemManager.getInstance().getViewRouter().showView(R.id.errorview, returnView, section);

    }
}
