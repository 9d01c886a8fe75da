/*
 * Opens the attachment source dialog when the attachment button is tapped; the activity builds
 * that dialog in onCreateDialog.
 */
package com.cyvotia.app554829.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {

    final MessagePostageActivity activity;

    AttachmentClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(MessagePostageActivity.DIALOG_ID_ATTACHMENT_SOURCE_SELECTION);
    }
}
