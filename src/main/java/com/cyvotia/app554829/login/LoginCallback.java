/*
 * Receives LoginTask's outcome on the main thread and acts on whichever activity owner.activity
 * holds at that moment.
 */
package com.cyvotia.app554829.login;

import android.content.Intent;

import com.cyvotia.app554829.StatusCallback;
import com.cyvotia.app554829.activity.MainActivity;

final class LoginCallback implements StatusCallback {
    final LoginClickListener owner;

    LoginCallback(LoginClickListener listener) {
        this.owner = listener;
    }

    public final void onDone() {
        Intent intent = new Intent(owner.activity, MainActivity.class);
        // Neither side animates: the flag covers the way in, and overridePendingTransition(0, 0)
        // after finish covers the way out.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        owner.activity.startActivity(intent);
        owner.activity.finish();
        owner.activity.overridePendingTransition(0, 0);
    }

    public final void onError(int errorType) {
        // Code 1 is the rejected-credentials case, so only the password is cleared for re-entry.
        if (errorType == 1) {
            owner.activity.passwordField.setText("");
        }

        owner.activity.errorType = errorType;
        owner.activity.removeDialog(LoginActivity.DIALOG_PROGRESS);
        owner.activity.removeDialog(LoginActivity.DIALOG_OUTCOME);
        owner.activity.showDialog(LoginActivity.DIALOG_OUTCOME);
    }
}
