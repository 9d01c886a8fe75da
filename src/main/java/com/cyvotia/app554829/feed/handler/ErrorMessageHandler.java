/*
 * Shows the error screen for a failed load. It sets the error text from the message's result code
 * and replaces the loading text with "Aw Snap!". It swaps the progress bar for the refresh button,
 * then routes to the error view with the view id and section to return to.
 */
package com.cyvotia.app554829.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.cache.ResultCodes;
import com.cyvotia.app554829.callback.ActivityMessageHandler;

/**
 * shows the error view with the message for the failed result
 *
 */
public final class ErrorMessageHandler implements ActivityMessageHandler {

    public final void handleMessage(BaseActivity activity, Message m) {
        final TextView slider = ((TextView) activity.findViewById(R.id.slider_text));
        final TextView error = ((TextView) activity.findViewById(R.id.error_text));

        Bundle bundle = m.getData();
        // Missing keys read as Bundle defaults: 0 for result and view, null for section.
        int status = m.getData().getInt("result");
        int returnView = bundle.getInt("view");
        String section = bundle.getString("section");

        error.setText(ResultCodes.getResultMessage(activity, status));
        slider.setText("Aw Snap!");

        View refreshButton = activity.findViewById(R.id.slider_refresh);
        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);

        //all done, show the error view and done
        SystemManager.getInstance().getViewRouter().showView(R.id.errorview, returnView, section);
    }
}
