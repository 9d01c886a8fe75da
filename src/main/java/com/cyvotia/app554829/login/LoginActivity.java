/*
 * Login screen that takes the target URL from its launching intent or from saved state and refuses
 * to start without one. It wires the username and password fields, the submit button and two
 * managed dialogs. LoginTextWatcher enables the button, LoginClickListener starts a LoginTask, and
 * LoginCallback later sets errorType and shows the outcome dialog or moves on to MainActivity. The
 * click listener survives rotation as the non-configuration instance, so a login in progress can
 * report to the new activity.
 */
package com.cyvotia.app554829.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
    String url;
    boolean allowUntrustedSslCertificates;
    Button loginButton;
    EditText usernameField;
    EditText passwordField;
    /**
     * Set by LoginCallback before the outcome dialog is built; values 1 to 4 select specific
     * messages, and any other value selects the general one.
     */
    int errorType;
    /**
     * Handed on to the activity recreated on rotation, so a running LoginTask reports to that one.
     */
    LoginClickListener clickListener;
    /**
     * Ids for showDialog and removeDialog; the framework caches a dialog per id once
     * onCreateDialog has built it.
     */
    final static int DIALOG_PROGRESS = 0;
    final static int DIALOG_OUTCOME = 1;

    /**
     * Called when the activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the URL must come from the intent; on re-creation
        // it comes from onSaveInstanceState below.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent.hasExtra("com.cyvotia.app554829.UiExtra.URL")) {
                url = intent.getStringExtra("com.cyvotia.app554829.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = savedInstanceState.getString("com.cyvotia.app554829.UiExtra.URL");
        }

        // Also rejects a blank URL, for example one made only of spaces, whichever source it came
        // from.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Read once per creation; LoginClickListener checks it to choose the HTTP client for each
        // attempt.
        this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigModule().getConfig().isAllowUntrustedSslCertificates();

        this.setContentView(R.layout.login_activity);

        usernameField = (EditText) this.findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) this.findViewById(R.id.login_activity_password_field);
        loginButton = (Button) this.findViewById(R.id.login_activity_submission_button);

        // One watcher serves both fields, since the button state depends on both.
        LoginTextWatcher watcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);

        // Null on a first launch; after a configuration change it is the listener returned by the
        // previous instance's onRetainNonConfigurationInstance.
        clickListener = (LoginClickListener) getLastNonConfigurationInstance();
        if (clickListener == null) {
            clickListener = new LoginClickListener(this);
        }
        // Pointing a retained listener at this instance lets LoginCallback, which reads
        // owner.activity, reach the activity now on screen.
        clickListener.activity = this;
        loginButton.setOnClickListener(clickListener);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return clickListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app554829.UiExtra.URL", this.url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROGRESS:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // Not cancelable, so it stays up until it is removed or the activity finishes.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                dialog = progressDialog;
                break;
            case DIALOG_OUTCOME:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // LoginCallback removes it before each show, so the message follows errorType.
                builder.setCancelable(false);

                String message;
                switch (errorType) {
                    case 1:
                        message = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    case 2:
                        message = getString(R.string.login_activity_server_error_notification);
                        break;
                    case 3:
                        message = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    case 4:
                        message = getString(R.string.login_activity_network_error_notification);
                        break;
                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                }
                // The neutral button only dismisses the dialog, so the user can correct the fields
                // and retry.
                builder.setMessage(message)
                        .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissListener(this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }
}
