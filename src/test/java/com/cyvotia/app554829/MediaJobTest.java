/*
 * Tests audio and video playback opened from News feed entries. It covers the audio bar bound to
 * AudioService, the notification that reopens the entry, the video screen's buffering, controls
 * and back button, error dialogs for failing sources, and audio pausing while a video plays. setUp
 * builds the service directly and registers its binder for bindService, so every screen binds to
 * this one instance; each MediaPlayer Robolectric creates is recorded in players in creation
 * order. Fake media info for a URL must be registered before playback starts. startMain, open,
 * tapLink and click move between screens, while idle and runUntil drive the main looper.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app554829.activity.FeedLaunchActivity;
import com.cyvotia.app554829.activity.VideoViewActivityNew;
import com.cyvotia.app554829.activity.WebViewActivity;
import com.cyvotia.app554829.media.audio.AudioService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class MediaJobTest {
    /**
     * Both URLs are on the local test server; MP3 is also the key under which tests register fake
     * media info with ShadowMediaPlayer.
     */
    static final String MP3 = "http://127.0.0.1:8754/media/sample.mp3";
    static final String MP4 = "http://127.0.0.1:8754/media/sample.mp4";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener: index 0 is a test's first player, and index 1 the one made
     * when playback starts again.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The one service instance every bindService to AudioService reaches during a test.
     */
    AudioService service;

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        service = Robolectric.buildService(AudioService.class).create().get();
        // The binder from service.onBind(null) is returned for any bindService call naming
        // AudioService, so screens talk to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // The create listener is static on ShadowMediaPlayer; each setUp replaces it with one that
        // feeds this test's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        AppRunner.stopApp();
    }

    /** Starts the app and waits for the News feed. */
    static Activity startMain() throws Exception {
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        ListView feed = main.findViewById(R.id.feedview);
        // Waits up to 20 seconds for the feed to have an adapter and a row containing "Podcast".
        // The wait's result is not checked here, so an empty feed shows up as a failure in later
        // steps.
        AppRunner.runUntil(() -> feed.getAdapter() != null && AppRunner.rows(feed).contains("Podcast"), 20000);
        return main;
    }

    /** Clicks the feed row with the title and starts the entry screen it asks for. */
    static ActivityController<WebViewActivity> open(Activity main, String title) {
        ListView feed = main.findViewById(R.id.feedview);
        // Rows are built fresh with getView, so the lookup works even before the list lays them
        // out. Every row whose texts contain the title gets clicked, with its real position and
        // id.
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            View row = feed.getAdapter().getView(i, null, feed);
            if (AppRunner.texts(row).contains(title)) feed.performItemClick(row, i, feed.getAdapter().getItemId(i));
        }
        // The click only records the started intent; the entry screen is then built from it and
        // brought up through resume.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    Activity openEntry(String title) throws Exception {
        return open(startMain(), title).get();
    }

    /** Taps the page's link with the scheme as the WebView would. */
    static void tapLink(Activity entry, String scheme) {
        WebView web = entry.findViewById(R.id.feed_entry_webview);
        Matcher m = Pattern.compile("href='(" + scheme + "://[^']*)'").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
    }

    static void idle(long ms) {
        // idleFor moves the looper's clock forward by the given time and runs the tasks due in
        // that span, so timed updates such as progress refreshes take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        // The condition is never true, so runUntil always spends the full 300 ms running the
        // looper. This lets the click's posted work finish before the next assertion.
        AppRunner.runUntil(() -> false, 300);
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void audioBarPlaysPausesSeeksClosesAndReopensFromNotification() throws Exception {
        // Describes a 10000 ms clip with no preparation delay. One millisecond into playback the
        // service receives a 100 percent buffering update, which later fills the seek bar's
        // secondary progress.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        info.scheduleEventAtOffset(1, (mp, smp) -> service.onBufferingUpdate(mp, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MP3)), info);
        Activity entry = openEntry("Podcast: morning show");
        AppRunner.runUntil(() -> false, 300);
        // The bar stays hidden until playback starts.
        assertEquals(View.GONE, shown(entry, R.id.audio_player));
        tapLink(entry, "playaudio");
        // Exactly one player must exist and be playing before the bar is checked.
        assertTrue(AppRunner.runUntil(() -> players.size() == 1 && players.get(0).isPlaying(), 5000));
        MediaPlayer player = players.get(0);
        idle(100);
        assertEquals(View.VISIBLE, shown(entry, R.id.audio_player));
        assertEquals(View.VISIBLE, shown(entry, R.id.audiobar_pause));
        // Once playing, the pause button is shown and the loading spinner is hidden.
        assertEquals(View.GONE, shown(entry, R.id.audiobar_spinner));

        click(entry, R.id.audiobar_pause);
        assertTrue(!player.isPlaying() && shown(entry, R.id.audiobar_play) == View.VISIBLE);
        click(entry, R.id.audiobar_play);
        assertTrue(player.isPlaying() && shown(entry, R.id.audiobar_pause) == View.VISIBLE);

        SeekBar seek = entry.findViewById(R.id.audiobar_progress);
        assertTrue(AppRunner.runUntil(() -> seek.getSecondaryProgress() == 100, 3000));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // The start/stop tracking pair mirrors a user's drag, with the new progress set in
        // between. With the 10000 ms clip, progress 50 must leave the player at 5000 ms or later.
        seek.setProgress(50);
        drag.onStopTrackingTouch(seek);
        idle(10);
        assertTrue(player.getCurrentPosition() >= 5000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's PendingIntent starts the launch screen, which then starts the
        // entry screen. Both are built by hand from the recorded intents.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity launcher = Robolectric.buildActivity(FeedLaunchActivity.class, opened).setup().get();
        // A one-element array lets the lambda keep the intent it found.
        Intent next[] = new Intent[1];
        assertTrue(AppRunner.runUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 10000));
        ActivityController<WebViewActivity> again = Robolectric.buildActivity(WebViewActivity.class, next[0]).setup();
        Activity reopened = again.get();
        assertTrue(AppRunner.runUntil(() -> shown(reopened, R.id.audio_player) == View.VISIBLE, 3000));
        // The reopened screen shows the bar for the playback still running in the service and
        // loads the podcast entry again.
        assertTrue(shadowOf((WebView) reopened.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data.contains("Podcast: morning show"));
        assertEquals(View.VISIBLE, shown(reopened, R.id.audiobar_pause));

        click(reopened, R.id.audiobar_pause);
        click(reopened, R.id.audiobar_close);
        idle(1000);
        assertEquals(View.GONE, shown(reopened, R.id.audio_player));
        // After the bar is closed and the screen destroyed, the player has been released and sits
        // in the END state.
        again.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Idles the main looper with the clock running until the condition holds or the time is up. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        // Each check first idles 50 ms of looper time, so timed work progresses between checks
        // rather than waiting on real time.
        return AppRunner.runUntil(() -> { idle(50); return condition.getAsBoolean(); }, timeoutMs);
    }

    @Test
    public void videoPlaysTogglesSeeksHidesControlsAndGoesBack() throws Exception {
        Activity entry = openEntry("Video: city tour");
        tapLink(entry, "playvideo");
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MP4, started.getStringExtra("url"));
        ActivityController<VideoViewActivityNew> video = Robolectric.buildActivity(VideoViewActivityNew.class, started).setup();
        Activity v = video.get();
        VideoView surface = v.findViewById(R.id.video_surface);
        assertEquals(MP4, shadowOf(surface).getVideoURIString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A 10000 ms duration lets seek-bar percentages map onto positions in the video.
        shadowOf(surface).setDuration(10000);
        // Robolectric's VideoView has no player: its buffer is set as Android's player reports it.
        ReflectionHelpers.setField(surface, "mMediaPlayer", new MediaPlayer());
        MediaPlayer.OnBufferingUpdateListener buffer = ReflectionHelpers.getField(surface, "mBufferingUpdateListener");
        // A report of 4 must show as "Buffering... 40%" and hold playback back even after prepare.
        // A report of 40 then lets playback start and the dialog close.
        buffer.onBufferingUpdate(null, 4);
        shadowOf(surface).getOnPreparedListener().onPrepared(null);
        assertTrue(waitFor(() -> "Buffering... 40%".contentEquals(shadowOf((ProgressDialog) loading).getMessage()), 3000));
        assertTrue(loading.isShowing() && !surface.isPlaying());
        buffer.onBufferingUpdate(null, 40);
        assertTrue(waitFor(() -> surface.isPlaying() && !loading.isShowing(), 3000));
        ImageButton play = v.findViewById(R.id.btn_video_play);
        // While the video plays, the play button shows the pause icon; a tap switches it to the
        // play icon and pauses.
        assertEquals(R.drawable.pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        click(v, R.id.btn_video_play);
        assertTrue(!surface.isPlaying() && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.play_icon);
        click(v, R.id.btn_video_play);
        assertTrue(surface.isPlaying());

        SeekBar seek = v.findViewById(R.id.video_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // Real sleeps, not looper idles, separate the drag's steps.
        Thread.sleep(700);
        seek.setProgress(50);
        drag.onStopTrackingTouch(seek);
        // Progress 50 on the 10000 ms video seeks to exactly 5000 ms.
        assertEquals(5000, surface.getCurrentPosition());
        Thread.sleep(600);
        shadowOf(surface).getOnCompletionListener().onCompletion(null);
        // Completion must bring the seek bar back to 0.
        assertTrue(waitFor(() -> seek.getProgress() == 0, 3000));

        View controls = v.findViewById(R.id.video_controls);
        // The controls hide by themselves; up to 9000 ms of looper time is allowed for that.
        assertTrue(waitFor(() -> controls.getVisibility() == View.GONE, 9000));
        // A touch on the surface brings the controls back.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(v, R.id.btn_video_back);
        // Back finishes only the video screen; the entry screen under it stays open.
        assertTrue(v.isFinishing() && !entry.isFinishing());
        video.pause().stop().destroy();
    }

    @Test
    public void failingSourcesShowTheirErrors() throws Exception {
        // A 404 fails the asynchronous prepare: Android reports it as an error event, not from setDataSource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MP3)), new ShadowMediaPlayer.MediaInfo(10000, -1));
        Activity entry = openEntry("Podcast: morning show");
        tapLink(entry, "playaudio");
        assertTrue(AppRunner.runUntil(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.PREPARING, 3000));
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(AppRunner.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        assertEquals(entry.getText(R.string.audio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed start leaves no playback notification behind.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        Intent bad = new Intent(app, VideoViewActivityNew.class).putExtra("url", "http://127.0.0.1:8754/media/missing.mp4");
        Activity v = Robolectric.buildActivity(VideoViewActivityNew.class, bad).setup().get();
        VideoView surface = v.findViewById(R.id.video_surface);
        // The surface's error listener is called directly, and the video screen must show its own
        // error text.
        shadowOf(surface).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(v.getText(R.string.video_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void leavingTheVideoKeepsTheAudioBarWorking() throws Exception {
        // With no preparation delay, the audio plays at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MP3)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity main = startMain();
        ActivityController<WebViewActivity> podcast = open(main, "Podcast: morning show");
        tapLink(podcast.get(), "playaudio");
        assertTrue(AppRunner.runUntil(() -> players.size() == 1 && players.get(0).isPlaying(), 5000));
        // Destroying the entry screen leaves the service's playback running.
        podcast.pause().stop().destroy();
        assertTrue(players.get(0).isPlaying());

        ActivityController<WebViewActivity> tour = open(main, "Video: city tour");
        tapLink(tour.get(), "playvideo");
        ActivityController<VideoViewActivityNew> video = Robolectric.buildActivity(VideoViewActivityNew.class, shadowOf(tour.get()).getNextStartedActivity()).setup();
        // Opening the video screen pauses the audio that is playing.
        assertTrue(AppRunner.runUntil(() -> !players.get(0).isPlaying(), 3000));
        video.pause().stop().destroy();
        tour.pause().stop().destroy();

        Activity again = open(main, "Podcast: morning show").get();
        AppRunner.runUntil(() -> false, 300);
        tapLink(again, "playaudio");
        // Playing again creates a second player rather than reusing the first.
        assertTrue(AppRunner.runUntil(() -> players.size() == 2 && players.get(1).isPlaying(), 5000));
        idle(100);
        assertEquals(View.VISIBLE, shown(again, R.id.audio_player));
        assertEquals(View.VISIBLE, shown(again, R.id.audiobar_pause));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent back = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The notification's saved intent carries the entry's URL, which leads back to the podcast
        // page.
        assertEquals("http://127.0.0.1:8754/news/podcast.html", back.getStringExtra("entry_url"));
    }
}
