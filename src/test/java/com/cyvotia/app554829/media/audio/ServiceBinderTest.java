/*
 * Tests AudioService through the IAudioService binder that onBind returns. Every callback except
 * onProgress is recorded into events, so a test can check the order of events alongside player
 * state and the notification. ShadowMediaPlayer gets media info for both URLs so preparing can
 * succeed; prepared() calls prepare and then idles the main looper so the work it posted runs. A
 * source is set with init, it must be prepared before play has any effect, and release tears down
 * the player and the progress thread.
 */
package com.cyvotia.app554829.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.cyvotia.app554829.activity.FeedLaunchActivity;
import com.cyvotia.app554829.activity.MainActivity;
import com.cyvotia.remote.IAudioCallback;
import com.cyvotia.remote.IAudioService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio service's state rules, driven through its binder as AudioClient drives it. */
@RunWith(AppTestRunner.class)
public class ServiceBinderTest {
    static final String A = "http://127.0.0.1:8754/media/sample.mp3", B = "http://127.0.0.1:8754/media/other.mp3";
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    AudioService service;
    IAudioService binder;
    NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        for (String url : new String[] {A, B}) {
            // MediaInfo(10000, 0) gives each source a 10000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        service = Robolectric.buildService(AudioService.class).create().get();
        binder = (IAudioService) service.onBind(null);
        binder.registerCallback((IAudioCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAudioCallback.class}, (p, m, args) -> m.getName().equals("onProgress") || events.add(m.getName() + (args == null ? "" : args[0])) ? null : null));
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void prepared() throws Exception {
        binder.prepare();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent notificationTarget() {
        // Only the first notification is read; each test keeps at most one showing.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void playNeedsAPlayerAndItsNotificationOpensTheEntryOrElseMain() throws Exception {
        binder.init("feed", A, "Show", null);
        // Play before prepare does nothing: it sends no callback and posts no notification.
        binder.play();
        assertTrue(events.isEmpty() && shadowOf(nm).getAllNotifications().isEmpty());
        prepared();
        binder.play();
        assertTrue(binder.isPlaying());
        // Without an entry URL, the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), notificationTarget().getComponent().getClassName());

        // The event list shows no second onPrepared, so re-initialising the same URL keeps the
        // prepared player, and play now targets FeedLaunchActivity.
        binder.init("feed", A, "Show", "entry");
        binder.play();
        Intent target = notificationTarget();
        assertEquals(FeedLaunchActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("feed", target.getStringExtra("url"));
        assertEquals("entry", target.getStringExtra("entry_url"));

        binder.pause();
        assertFalse(binder.isPlaying());
        // Pausing also removes the notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(List.of("onPrepared", "onPlaybackStarted", "onPlaybackStarted", "onPlaybackPaused"), events);
    }

    @Test
    public void theCurrentUrlStaysOnWhatPlayedUntilTheNextSourcePlays() throws Exception {
        binder.init("feed", A, "Show", "entry");
        assertEquals(A, binder.getCurrentUrl());
        prepared();
        binder.play();
        binder.init("feed", B, "Other", "entry2");
        // Until B is prepared and played, the current URL stays on A, the source that played.
        assertEquals(A, binder.getCurrentUrl());
        prepared();
        binder.play();
        assertEquals(B, binder.getCurrentUrl());
    }

    @Test
    public void bufferingOnlyRisesUntilTheNextPrepareAndReleaseStopsEverything() throws Exception {
        binder.init("feed", A, "Show", "entry");
        prepared();
        MediaPlayer player = service.player;
        // The lower value of 30 after 40 is ignored; the callback reports a fraction, so 40
        // arrives as 0.4.
        service.onBufferingUpdate(player, 40);
        service.onBufferingUpdate(player, 30);
        assertEquals(40f, binder.getBufferedPercent(), 0f);
        // A second prepare releases the old player, shown by onPlayerReleased and its END state,
        // and resets buffering, so 20 is reported even though it is below 40.
        prepared();
        service.onBufferingUpdate(service.player, 20);
        assertEquals(List.of("onPrepared", "onBufferingUpdate0.4", "onPlayerReleased", "onPrepared", "onBufferingUpdate0.2"), events);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        binder.play();
        // A handle to the thread is kept here because release sets the field to null.
        Thread tracker = service.progressThread;
        // Polls for up to about a second so that release is tested against a running thread.
        for (int i = 0; i < 100 && !service.progressThread.isRunning(); i++) Thread.sleep(10);
        binder.release();
        tracker.join(2000);
        assertFalse(tracker.isAlive());
        assertFalse(binder.isPlaying());
        assertNull(service.progressThread);
        // Release also resets buffering to 0 and clears the notification.
        assertEquals(0f, binder.getBufferedPercent(), 0f);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Queries after release find no player and stream nothing again.
        assertEquals(0, binder.getDuration());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs its posted work, the last event is still onPlayerReleased, so the
        // queries above started no playback or buffering.
        assertEquals("onPlayerReleased", events.get(events.size() - 1));
    }
}
