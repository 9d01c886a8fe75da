/*
 * Button handler for the login outcome dialog that only dismisses the dialog, leaving the activity
 * open.
 */
package com.cyvotia.app554829.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    DismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
