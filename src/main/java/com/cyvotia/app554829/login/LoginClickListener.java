/*
 * Starts one LoginTask per button press with the current field values, showing the progress dialog
 * first and reporting through a new LoginCallback.
 */
package com.cyvotia.app554829.login;

import android.view.View;

import com.cyvotia.app554829.StatusCallback;
import com.cyvotia.app554829.util.HttpUtils;

final class LoginClickListener implements View.OnClickListener {
    /**
     * Not final, because LoginActivity repoints it after rotation.
     */
    LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        StatusCallback callback = new LoginCallback(this);

        activity.showDialog(LoginActivity.DIALOG_PROGRESS);

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        LoginTask task = new LoginTask(activity.url, username, password, callback);

        if (activity.allowUntrustedSslCertificates) {
            // Replaces the task's default DefaultHttpClient before execute when the config allows
            // untrusted certificates.
            task.setClient(HttpUtils.createClient());
        }

        task.execute();
    }
}
