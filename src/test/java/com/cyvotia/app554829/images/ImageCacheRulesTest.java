/*
 * Tests the image cache's rules on caches built beside the running app: timed expiry, eviction by
 * item count and by bytes, and saving and loading through a CacheDirStore. fresh borrows the app's
 * bitmap loader, so the app must already be started, which setUp does. load starts a load with a
 * listener that ignores every callback, then polls the ref until it reports loaded.
 */
package com.cyvotia.app554829.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.cyvotia.app554829.AppRunner;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.cache.BaseCache;
import com.cyvotia.app554829.cache.store.CacheDirStore;
import com.cyvotia.app554829.image.cache.ImageCache;
import com.cyvotia.app554829.image.cache.ImageCacheFactory;
import com.cyvotia.app554829.image.cache.ImageCacheRef;
import com.cyvotia.app554829.listener.StatusListener;

import java.io.File;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The image cache's rules on the started app: expiry, capacity, and the image.cache store round trip. */
@RunWith(AppTestRunner.class)
public class ImageCacheRulesTest {
    private static final String P1 = "http://127.0.0.1:8754/images/photo1.png";
    private static final String P2 = "http://127.0.0.1:8754/images/photo2.png";
    private static final String P3 = "http://127.0.0.1:8754/images/photo3.png";
    private Activity main;

    @Before
    public void setUp() throws Exception {
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
        AppRunner.startServer();
        main = AppRunner.follow(AppRunner.launch(), 20000);
    }

    @After
    public void tearDown() {
        SystemManager.getInstance().stop(main);
        AppRunner.stopServer();
    }

    /** A new image cache set up as ImageModule sets up its own. */
    private ImageCache fresh() {
        ImageCache c = new ImageCache(main);
        // Borrowing the image module's bitmap loader is why each test needs the app started.
        c.setBitmapLoader(SystemManager.getInstance().getImageModule().getImageCache().getBitmapLoader());
        c.setItemFactory(new ImageCacheFactory(c));
        c.initialize(main);
        return c;
    }

    private ImageCacheRef load(ImageCache c, String url) {
        c.loadItem(url, new StatusListener() {
            public void onError(Exception e, Integer action) {}
            public void onProgress(Object row, Integer action) {}
            public void onResult(String data) {}
            public void onSuccess(Object data, Integer action) {}
        });
        // The ref is in the cache once loadItem returns, so it can be polled.
        ImageCacheRef ref = (ImageCacheRef) c.getItem(url);
        assertTrue(AppRunner.runUntil(ref::isLoaded, 10000));
        return ref;
    }

    @Test
    public void expiredImagesAreReapedFromMemoryAndDisk() {
        ImageCache c = fresh();
        c.setDefaultTtl(300);
        // A short lifetime and a shorter reap cycle let the reaper remove P1 well within the 5000
        // ms wait.
        c.setReapCycle(50);
        ImageCacheRef ref = load(c, P1);
        File f = ref.getFile(main);
        assertTrue(f.exists() && c.keySet().contains(P1));
        assertTrue(AppRunner.runUntil(() -> !c.keySet().contains(P1), 5000));
        // Reaping deletes the file and resets the ref, not only the map entry.
        assertFalse(f.exists() || ref.isLoaded());
    }

    @Test
    public void capacityEvictsTheOldest() {
        ImageCache c = fresh();
        // Built with 1 and 2; three gets leave only P2 and P3, so P1, the oldest, is evicted.
        BaseCache counted = new BaseCache(main, 1, 2);
        counted.setItemFactory(new ImageCacheFactory(c));
        counted.get(P1);
        counted.get(P2);
        counted.get(P3);
        assertEquals(Set.of(P2, P3), counted.keySet());

        File f1 = load(c, P1).getFile(main);
        // The byte cap is 2.5 times P1's file size; if that file is 1000 bytes, the cap is 2500.
        // After P2 and P3 load, P1 is gone from both the keys and the disk.
        c.setMaxCapacityBytes(f1.length() * 5 / 2);
        load(c, P2);
        load(c, P3);
        assertEquals(Set.of(P2, P3), c.keySet());
        assertFalse(f1.exists());
    }

    @Test
    public void storeRoundTripKeepsRefsThatCanStillDownload() throws Exception {
        ImageCache c = fresh();
        int result = load(c, P1).getResult();
        load(c, P2);
        CacheDirStore store = new CacheDirStore("image.cache");
        // Both refs are saved under the image.cache name, then loaded into a second fresh cache.
        store.save(main, c);
        ImageCache d = fresh();
        store.load(main, d);
        assertEquals(Set.of(P1, P2), d.keySet());
        ImageCacheRef restored = (ImageCacheRef) d.getItem(P1);
        // The restored ref keeps the result its original load recorded.
        assertEquals(result, restored.getResult());
        // Its files gone, the restored ref downloads again.
        restored.refresh(main, true);
        assertEquals(16777217, load(d, P1).getResult());
    }
}
