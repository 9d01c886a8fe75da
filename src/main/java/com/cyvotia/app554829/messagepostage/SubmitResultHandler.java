package com.cyvotia.app554829.messagepostage;

import android.view.View;

import com.cyvotia.app554829.StatusCallback;

/**
 * Reacts to a finished submission on the main thread by replacing the progress dialog with a
 * success or an error dialog. It reads the activity through the listener on every call, so it
 * reaches the instance current at callback time rather than the one that started the task.
 */
final class SubmitResultHandler implements StatusCallback {

    final SubmitClickListener submitter;

    SubmitResultHandler(SubmitClickListener submitter) {
        this.submitter = submitter;
    }

    @Override
    public final void onDone() {
        submitter.activity.removeDialog(MessagePostageActivity.DIALOG_ID_PROGRESS_NOTIFICATION);
        submitter.activity.showDialog(MessagePostageActivity.DIALOG_ID_SUCCESS_NOTIFICATION);
        // Success resets the form to empty text with no attachment.
        submitter.activity.messageEditor.setText("");
        submitter.activity.attachment = null;

        // An indicator must not be visible, if an attachment isn't present
        submitter.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onError(int errorCode) {
        submitter.activity.errorCode = errorCode;
        submitter.activity.removeDialog(MessagePostageActivity.DIALOG_ID_PROGRESS_NOTIFICATION);
        // Removing the dialog first forces onCreateDialog to rebuild it; a cached dialog would
        // keep the text of an earlier errorCode.
        submitter.activity.removeDialog(MessagePostageActivity.DIALOG_ID_ERROR_NOTIFICATION);
        submitter.activity.showDialog(MessagePostageActivity.DIALOG_ID_ERROR_NOTIFICATION);
    }

}
