/*
 * Tests the message posting screen against the local server, which stores each post as a numbered
 * folder under stubs/data/records/messages holding message.txt and, when a photo is attached, a
 * file named photo. Gallery is registered under the media store authority: query answers one row
 * holding the path in the static picked, and call returns a stream URI for a path. Tests fill the
 * editor, press submit and read the result dialog through LoginJobTest.outcome, then compare the
 * stored folder with what was sent. nextRecord must be called before sending, so it names the
 * folder the new post is expected to fill.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app554829.messagepostage.MessagePostageActivity;
import com.cyvotia.app554829.modules.ConfigModule;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: the "Write us" section posts the typed text, and a gallery photo, to the server. */
@RunWith(AppTestRunner.class)
public class MessageJobTest {
    /**
     * The path Gallery reports for a picked image; when null, the row holds no path. It is static
     * because Robolectric creates the provider instance itself.
     */
    static File picked;

    /** The gallery's media store: the picked image's row holds its file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Whatever columns are asked for, a single row comes back with the path as its only
            // value.
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[] {picked == null ? null : picked.getPath()});
            return rows;
        }
        // The scan that a camera intent asks for, of the file the camera is to write.
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // The given path comes back as a file URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        AppRunner.stopApp();
    }

    private static File nextRecord() {
        int n = 1;
        while (new File("stubs/data/records/messages/" + n).exists()) n++;
        return new File("stubs/data/records/messages/" + n);
    }

    private static String send(Activity post, String text) {
        ((EditText) post.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
        post.findViewById(R.id.message_postage_activity_submission_button).performClick();
        // Reuses LoginJobTest's wait, which also closes the dialog so the next send waits for a
        // new one.
        return LoginJobTest.outcome();
    }

    /** Taps the attachment button, picks the source and returns the started pick. */
    private static ShadowActivity.IntentForResult attach(Activity post, int source) {
        post.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // The chosen item picks the photo source: the tests use 0 for the gallery and 1 for the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(post).getNextStartedActivityForResult();
    }

    @Test
    public void cameraPhotoAndSendingSurviveRotationsAndAGalleryItemWithoutPathIsNoAttachment() throws Exception {
        AppRunner.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
                .putExtra("com.cyvotia.app554829.UiExtra.URL", "http://127.0.0.1:8754/messages/post");
        // On a phone without a device id: a gallery item whose row holds no path is no attachment.
        ActivityController<MessagePostageActivity> post = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
        // Cleared so the gallery row holds no path.
        picked = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(post.get()).receiveResult(attach(post.get(), 0).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The indicator stays hidden, showing no attachment was taken.
        assertEquals(View.GONE, post.get().findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        // The camera app writes its photo where the screen asks, then the phone is turned.
        Intent camera = attach(post.get(), 1).intent;
        // The camera intent names the file to write; putting the photo bytes there plays the
        // camera app's part.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = Files.readAllBytes(new File("stubs/data/www/images/photo3.png").toPath());
        Files.write(new File(output.getPath()).toPath(), photo);
        shadowOf(post.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // Recreated after the result arrives, so the attached photo must survive the new screen.
        post.recreate();
        // Taken before sending so it names this post's folder.
        File record = nextRecord();
        ((EditText) post.get().findViewById(R.id.message_postage_activity_text_editor)).setText("From the camera");
        post.get().findViewById(R.id.message_postage_activity_submission_button).performClick();
        // Turned again while sending: the new screen gets the outcome.
        post.recreate();
        assertEquals("Your message was sent.", LoginJobTest.outcome());
        assertEquals("", ((EditText) post.get().findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        // The stored photo must match the camera file byte for byte.
        assertArrayEquals(photo, Files.readAllBytes(new File(record, "photo").toPath()));
    }

    @Test
    public void writeUsPostsTextAndGalleryPhoto() throws Exception {
        // The phone's IMEI, which the config reads at its load.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        ConfigModule config = SystemManager.getInstance().getConfigModule();
        // Stopping and starting the config module reloads it, so it reads the device id set just
        // above.
        config.stop(RuntimeEnvironment.getApplication());
        config.start(RuntimeEnvironment.getApplication());
        AppRunner.startServer();
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        ListView sections = main.findViewById(R.id.section_list);
        // The fourth section row is clicked with a real row view built from the adapter.
        sections.performItemClick(sections.getAdapter().getView(3, null, sections), 3, 3);
        Activity post = AppRunner.follow(main, 5000);
        assertEquals(MessagePostageActivity.class, post.getClass());
        EditText editor = post.findViewById(R.id.message_postage_activity_text_editor);
        View submit = post.findViewById(R.id.message_postage_activity_submission_button);
        View indicator = post.findViewById(R.id.message_postage_activity_attachment_indicator);
        assertFalse(submit.isEnabled());
        editor.setText("x");
        assertTrue(submit.isEnabled());
        editor.setText(" ");
        // Submit is enabled only when the text is not blank: "x" enables it, a single space does
        // not.
        assertFalse(submit.isEnabled());

        File record = nextRecord();
        assertEquals("Your message was sent.", send(post, "Hello from the app"));
        assertEquals("Hello from the app", new String(Files.readAllBytes(new File(record, "message.txt").toPath())));
        // A post without an attachment stores no photo file.
        assertFalse(new File(record, "photo").exists());
        // A successful send clears the editor.
        assertEquals("", editor.getText().toString());

        picked = new File(post.getCacheDir(), "IMG_0001.png");
        Files.copy(new File("stubs/data/www/images/photo2.png").toPath(), picked.toPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        post.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The indicator appears once a gallery photo with a path has been attached.
        assertEquals(View.VISIBLE, indicator.getVisibility());

        record = nextRecord();
        assertEquals("Your message was sent.", send(post, "With a photo"));
        assertEquals("With a photo", new String(Files.readAllBytes(new File(record, "message.txt").toPath())));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(record, "photo").toPath()));
        // The attachment is cleared after sending, hiding the indicator.
        assertEquals(View.GONE, indicator.getVisibility());

        // A server that can't store the message answers 500; then no server: each error shows its own text.
        AppRunner.stopServer();
        // The server now runs on a copy of the data in which records is an empty file, so storing
        // a message fails and the server answers 500.
        File full = AppRunner.copyData("records");
        Files.writeString(new File(full, "records").toPath(), "");
        // Assigned to AppRunner.server so the later stopServer stops this instance.
        AppRunner.server = new localserver.LocalServer(full);
        AppRunner.server.start();
        assertEquals("Server error. Please try again later.", send(post, "Disk full"));
        AppRunner.stopServer();
        // With no server at all, the network error text shows instead.
        assertEquals("Network error. Please try again.", send(post, "Nobody home"));
    }
}
