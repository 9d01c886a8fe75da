/*
 * Keeps the login button enabled only while both the username and password fields hold non-blank
 * text, rechecking both after any edit to either field.
 */
package com.cyvotia.app554829.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Trimmed, so whitespace alone counts as empty, matching the check in LoginTask's
        // constructor.
        if (username == null
                || username.trim().length() == 0
                || password == null
                || password.trim().length() == 0) {
            activity.loginButton.setEnabled(false);
        } else {
            activity.loginButton.setEnabled(true);
        }
    }

    /**
     * Only afterTextChanged is needed; the other two callbacks do nothing.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
