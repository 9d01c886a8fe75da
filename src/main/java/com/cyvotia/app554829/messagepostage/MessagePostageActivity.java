/*
 * Screen for writing a text message, optionally with a picture, and posting it to a URL passed in
 * the launching intent. onCreate reads the URL and any restored attachment path, picks a camera
 * output file, and wires the editor and buttons to helper listeners, reusing the
 * SubmitClickListener kept across configuration changes. The attachment is chosen through the
 * source dialog, then the camera or gallery, and is set in onActivityResult. Submission runs in
 * MessageSubmitTask, whose result handler shows the success or error dialog that is built here
 * from errorCode. Dialogs are created lazily by id in onCreateDialog.
 */
package com.cyvotia.app554829.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.storage.FeatureSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

    static {
        // Runs once when the class loads, before onCreate makes its isExternalFilesDirAvailable
        // check.
        FeatureSupport.preload();
    }

    /**
     * Dialog ids passed to showDialog and removeDialog; onCreateDialog switches on them, and an
     * unknown id yields a null dialog.
     */
    static final int DIALOG_ID_ATTACHMENT_SOURCE_SELECTION   = 2;
    static final int DIALOG_ID_PROGRESS_NOTIFICATION         = 3;
    static final int DIALOG_ID_SUCCESS_NOTIFICATION          = 4;
    static final int DIALOG_ID_ERROR_NOTIFICATION            = 5;

    /**
     * Used both as the intent extra name and as the saved-state key for the target URL.
     */
    private static final String URL_KEY                      = "com.cyvotia.app554829.UiExtra.URL";
    private static final String PICTURE_FILE_PATH_KEY        = "attachment_picture_file_path";
    private static final String CAMERA_PICTURE_FILE_NAME     = "camera_picture.jpg";

    /**
     * Read from the app config in onCreate; SubmitClickListener uses it to choose the HTTP client.
     */
    boolean allowUntrustedSslCertificates;

    EditText messageEditor;
    Button submitButton;
    /**
     * Picture to send, or null for none. It is set by onActivityResult, restored from saved state,
     * and cleared after a successful submit.
     */
    File attachment;
    /**
     * Last failure code from MessageSubmitTask. It is set before the error dialog is shown so that
     * onCreateDialog can pick the matching text.
     */
    int errorCode;
    private Button attachmentButton;
    ImageView attachmentIndicator;

    // Snapshot of an external camera-alike device output
    File cameraFile;
    String url;
    /**
     * Handed on to the activity recreated on rotation, so a running MessageSubmitTask reports to
     * that one.
     */
    SubmitClickListener submitListener;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Retrieve dependencies
        if (state == null) {
            Intent intent = getIntent();
            // A first launch needs the URL extra; without it the activity fails at once.
            if (! intent.hasExtra(URL_KEY))
                throw new InvalidParameterException();
            url = intent.getStringExtra(URL_KEY);
        }
        else {
            // Restore the state saved before the activity was recreated
            url = state.getString(URL_KEY);
            String filePath = state.getString(PICTURE_FILE_PATH_KEY);
            if (filePath != null)
                this.attachment = new File(filePath);
        }
        // Also rejects a restored state that lacks the URL and a blank extra such as "  ".
        if (url == null || url.trim().length() == 0)
            throw new InvalidParameterException();
        allowUntrustedSslCertificates = SystemManager.getInstance().getConfigModule().getConfig().isAllowUntrustedSslCertificates();

        // Obtain references to an external camera-alike device output
        final String extraSDCardStorageDir = String.format("/Android/data/%s/files/", getPackageName());
        // When the app's external pictures directory is unavailable, the path is built by hand.
        // For package p.q, for example, the file becomes <external
        // storage>/Android/data/p.q/files/camera_picture.jpg.
        if (FeatureSupport.isExternalFilesDirAvailable()) {
            cameraFile = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                CAMERA_PICTURE_FILE_NAME
            );
        }
        else {
            cameraFile = new File(
                new File(Environment.getExternalStorageDirectory(), extraSDCardStorageDir),
                CAMERA_PICTURE_FILE_NAME
            );
        }

        // Prepare GUI
        setContentView(R.layout.message_postage_activity);
        messageEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        // Attach handlers
        messageEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachmentClickListener(this));
        // On recreation after a configuration change, this returns the listener kept by
        // onRetainNonConfigurationInstance, so a task that is still running reports through it. On
        // a first start it returns null and a fresh listener is made.
        submitListener = (SubmitClickListener) getLastNonConfigurationInstance();
        if (submitListener == null)
            submitListener = new SubmitClickListener(this);
        // A retained listener still points to the destroyed activity, so it is repointed to this
        // instance before use.
        submitListener.activity = this;
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return submitListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stores what the restore branch of onCreate reads back. The attachment path is stored
        // only when present, so a null attachment restores as null.
        state.putString(URL_KEY, url);
        if (attachment != null)
            state.putString(PICTURE_FILE_PATH_KEY, attachment.getPath());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Switch off the animation
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        switch (id) {

            case (DIALOG_ID_ATTACHMENT_SOURCE_SELECTION): {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                final String galleryItem = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                // The gallery label is passed separately so that AttachmentSourceListener can tell
                // the two items apart by text.
                final CharSequence[] items = {
                    galleryItem,
                    getString(R.string.message_postage_activity_attachment_dialog_camera_item_name),
                    };

                builder.setCancelable(true)
                       .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                       .setItems(items, new AttachmentSourceListener(this, items, galleryItem));
                dialog = builder.create();
            }
            break;

            case (DIALOG_ID_PROGRESS_NOTIFICATION): {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // Not cancelable, so it stays until SubmitResultHandler removes it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            break;

            case (DIALOG_ID_SUCCESS_NOTIFICATION):
                dialog = buildNotificationDialog(getString(R.string.message_postage_activity_success_notification));
                break;

            case (DIALOG_ID_ERROR_NOTIFICATION): {
                String text;
                // Any unknown code, including 0 when none was ever set, falls to the general
                // message.
                switch (errorCode) {

                    case (MessageSubmitTask.ERROR_CODE_SECURE_CONNECTION):
                        text = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;

                    case (MessageSubmitTask.ERROR_CODE_NETWORK):
                        text = getString(R.string.message_postage_activity_network_error_notification);
                        break;

                    case (MessageSubmitTask.ERROR_CODE_ATTACHMENT):
                        text = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;

                    case (MessageSubmitTask.ERROR_CODE_SERVER):
                        text = getString(R.string.message_postage_activity_server_error_notification);
                        break;

                    default:
                        text = getString(R.string.message_postage_activity_general_error_notification);
                }

                dialog = buildNotificationDialog(text);
            }
            break;

            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Builds a non-cancelable dialog whose single neutral button dismisses it.
     */
    private AlertDialog buildNotificationDialog(String notification) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
               .setMessage(notification)
               .setNeutralButton( getString(R.string.outcome_dialog_single_button_caption),
                                  new DismissDialogListener(this)
                                );
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {

        // Cancelled or failed results change nothing and keep any earlier attachment.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case (AttachmentSourceListener.REQUEST_CODE_CAMERA): {
                    // The camera wrote to cameraFile, so the returned intent is not read.
                    this.attachment = this.cameraFile;
                }
                break;

                case (AttachmentSourceListener.REQUEST_CODE_GALLERY): {
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column, taking the first row; no row or no path leaves the attachment as it was.
                    Uri uri = data.getData();
                    String[] projection = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(uri, projection, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {

                        String columnName = MediaStore.Images.Media.DATA;
                        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                        String filePath = cursor.getString(columnIndex);
                        if (filePath != null)
                            this.attachment = new File(filePath);
                    }

                }
                break;

                default:
                    break;
            }

            // Shown for every successful result that leaves an attachment, whatever the request code.
            if (this.attachment != null)
                this.attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Remove the taken photo, unless the activity is only recreated (e.g. on rotation) and the
        // restored attachment still points to it
        if (isFinishing())
            this.cameraFile.delete();
        super.onDestroy();
    }

}
