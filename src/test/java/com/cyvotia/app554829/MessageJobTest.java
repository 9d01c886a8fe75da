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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14: the "Write us" section posts the typed text, and a gallery photo, to the server. */
@RunWith(AppTestRunner.class)
public class MessageJobTest {
    static File picked;

    /** The gallery's media store: the picked image's row holds its file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[] {picked.getPath()});
            return rows;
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
        return LoginJobTest.outcome();
    }

    @Test
    public void writeUsPostsTextAndGalleryPhoto() throws Exception {
        // The phone's IMEI, which the config reads at its load.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        ConfigModule config = SystemManager.getInstance().getConfigModule();
        config.stop(RuntimeEnvironment.getApplication());
        config.start(RuntimeEnvironment.getApplication());
        AppRunner.startServer();
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        ListView sections = main.findViewById(R.id.section_list);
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
        assertFalse(submit.isEnabled());

        File record = nextRecord();
        assertEquals("Your message was sent.", send(post, "Hello from the app"));
        assertEquals("Hello from the app", new String(Files.readAllBytes(new File(record, "message.txt").toPath())));
        assertFalse(new File(record, "photo").exists());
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
        assertEquals(View.VISIBLE, indicator.getVisibility());

        record = nextRecord();
        assertEquals("Your message was sent.", send(post, "With a photo"));
        assertEquals("With a photo", new String(Files.readAllBytes(new File(record, "message.txt").toPath())));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(record, "photo").toPath()));
        assertEquals(View.GONE, indicator.getVisibility());

        // A server that can't store the message answers 500; then no server: each error shows its own text.
        AppRunner.stopServer();
        File full = AppRunner.copyData("records");
        Files.writeString(new File(full, "records").toPath(), "");
        AppRunner.server = new localserver.LocalServer(full);
        AppRunner.server.start();
        assertEquals("Server error. Please try again later.", send(post, "Disk full"));
        AppRunner.stopServer();
        assertEquals("Network error. Please try again.", send(post, "Nobody home"));
    }
}
