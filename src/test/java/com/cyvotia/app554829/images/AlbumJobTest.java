/*
 * Checks images in the album section and in feed rows, and checks that they come back from the
 * disk image cache after a restart. setUp keeps an ActivityController for a main screen built from
 * the intent the splash asks for. That lets a test pause, stop and destroy the screen and start
 * another; tearDown does the same to whichever controller is current. openAlbum, shown and tap are
 * the shared steps: open Photos, count cells with a loaded bitmap, and tap a cell to open the full
 * image.
 */
package com.cyvotia.app554829.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.AppRunner;
import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.MainActivity;
import com.cyvotia.app554829.album.ThumbnailAdapter;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.image.cache.ImageCacheRef;

import java.io.File;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J9 album grid and full image, J6 row thumbnails, and images from the disk cache after a restart. */
@RunWith(AppTestRunner.class)
public class AlbumJobTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Stops any SystemManager left over from an earlier test before the app starts.
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
        AppRunner.startServer();
        main = start();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        AppRunner.stopServer();
    }

    /** Launches the app and starts the main screen it asks for, keeping its controller. */
    private static ActivityController<MainActivity> start() {
        Activity splash = AppRunner.launch();
        Intent[] next = new Intent[1];
        AppRunner.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000);
        // The main activity is built from the splash's intent rather than followed, which is what
        // gives the test its controller.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Opens "Photos" from the drawer and waits until the grid shows n thumbnails. */
    private static GridView openAlbum(Activity a, int n) {
        ListView sections = a.findViewById(R.id.section_list);
        sections.performItemClick(sections.getAdapter().getView(2, null, sections), 2, 2);
        GridView grid = a.findViewById(R.id.albumview);
        ViewFlipper flipper = a.findViewById(R.id.main_content_flipper);
        // Waits for both the flip and the thumbnails, because images load after the grid appears.
        assertTrue(AppRunner.runUntil(() -> flipper.getCurrentView() == grid && shown(grid, R.id.albumview) == n, 20000));
        return grid;
    }

    /** Rows (or cells) whose icon shows a bitmap. */
    private static int shown(android.widget.AbsListView list, int id) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each grid cell is itself the ImageView, while a list row holds its icon as a child
            // with the given id.
            ImageView icon = id == R.id.albumview ? (ImageView) row : row.findViewById(id);
            // A cell counts only when it is visible and holds a BitmapDrawable with a real bitmap.
            if (icon.getVisibility() == View.VISIBLE && icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null) n++;
        }
        return n;
    }

    private static ViewFlipper tap(Activity a, GridView grid, String title) throws Exception {
        ThumbnailAdapter adapter = (ThumbnailAdapter) grid.getAdapter();
        int i = 0;
        while (!title.equals(((Entity) adapter.getEntries().get(i)).getTitle())) i++;
        grid.performItemClick(adapter.getView(i, null, grid), i, i);
        // The tap opens a separate image activity; its flipper shows child 0 until loading ends,
        // so the wait is for any other child.
        Activity image = AppRunner.follow(a, 5000);
        ViewFlipper f = image.findViewById(R.id.album_content_flipper);
        AppRunner.runUntil(() -> f.getDisplayedChild() != 0, 15000);
        return f;
    }

    @Test
    public void albumGridOpensFullImageOrFailure() throws Exception {
        GridView grid = openAlbum(main.get(), 3);
        // Four photos are listed but only three thumbnails load, and tapping Photo 4 shows child 2
        // instead of image child 1.
        assertEquals(4, grid.getAdapter().getCount());
        ViewFlipper f = tap(main.get(), grid, "Photo 1");
        assertEquals(1, f.getDisplayedChild());
        assertEquals("Photo 1 | ", AppRunner.texts(f));
        ImageView img = f.findViewById(R.id.album_image);
        assertEquals(64, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertEquals(2, tap(main.get(), grid, "Photo 4").getDisplayedChild());
    }

    @Test
    public void feedRowsShowThumbnails() {
        ListView feed = main.get().findViewById(R.id.feedview);
        // This feed is served unedited, giving six entries, four of which show a thumbnail.
        assertTrue(AppRunner.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 6
                && shown(feed, R.id.entryIcon) == 4, 20000));
    }

    @Test
    public void afterRestartImagesComeFromDisk() throws Exception {
        openAlbum(main.get(), 3);
        main.pause().stop().destroy();
        // Serve the same data without the image files: whatever shows now was read from disk.
        File copy = AppRunner.copyData("www/images");
        AppRunner.stopServer();
        // The new server replaces AppRunner's own, so stopServer in tearDown stops this one.
        AppRunner.server = new LocalServer(copy);
        AppRunner.server.start();
        main = start();
        openAlbum(main.get(), 3);
        ImageCacheRef ref = (ImageCacheRef) SystemManager.getInstance().getImageModule().getImageCache()
                .get("http://127.0.0.1:8754/images/photo2.png");
        // This result value differs from the one a fresh download gives in ImageCacheRulesTest.
        assertEquals(16777233, ref.getResult());
    }
}
