package com.cyvotia.app554829.messagepostage;

import android.view.View;

import com.cyvotia.app554829.StatusCallback;
import com.cyvotia.app554829.util.HttpUtils;

/**
 * Starts a submission when the send button is tapped. It shows the progress dialog, builds a
 * MessageSubmitTask from the activity's URL, editor text and attachment, and runs it with a
 * SubmitResultHandler that reaches the activity through this listener.
 */
final class SubmitClickListener implements View.OnClickListener {

    /**
     * Not final: MessagePostageActivity reassigns it after a configuration change so that results
     * reach the current instance.
     */
    MessagePostageActivity activity;

    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Execute message submission in a background task
        StatusCallback resultHandler = new SubmitResultHandler(this);
        activity.showDialog(MessagePostageActivity.DIALOG_ID_PROGRESS_NOTIFICATION);
        String message = activity.messageEditor.getText().toString();
        MessageSubmitTask messageSubmission = new MessageSubmitTask(
            activity.url,
            message,
            activity.attachment,
            resultHandler
            );
        // The client is swapped before execute because the task reads it on the background thread.
        if (activity.allowUntrustedSslCertificates) {
            messageSubmission.setHttpClient(HttpUtils.createClient());
        }
        messageSubmission.execute();
    }

}
