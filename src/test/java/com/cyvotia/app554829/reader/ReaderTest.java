/*
 * Drives the news reader end to end through Robolectric. Each test starts the local server and the
 * app, waits for the News feed to fill, taps a row by its title and inspects what opens. The
 * reader's page is read back from the HTML its WebView was last handed. Link taps are replayed
 * through its WebViewClient, and the intents they start are then checked. One test swaps in a
 * Geocoder shadow whose answer it sets through static fields; another turns social settings on in
 * the shared config and must turn them off again.
 */
package com.cyvotia.app554829.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app554829.AppRunner;
import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.MapViewActivity;
import com.cyvotia.app554829.activity.VideoViewActivityNew;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.feed.FeedLoader;
import com.cyvotia.app554829.map.MarkerOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J10 entry reader, J13 map, J17 social bar: from a tap on a row of the served News feed. */
@RunWith(AppTestRunner.class)
public class ReaderTest {
    /**
     * The first screen after launch, kept so each test can reopen rows from the same feed list
     * after an entry has been shown.
     */
    Activity main;

    @Before
    public void start() throws Exception {
        // The server goes up before launch, as the feed rows come from it; follow waits up to 20 s
        // for the activity the launch leads to.
        AppRunner.startServer();
        main = AppRunner.follow(AppRunner.launch(), 20000);
        ListView feed = main.findViewById(R.id.feedview);
        // Rows arrive asynchronously, so setup waits until the adapter exists and holds at least
        // one row; a timeout fails every test.
        assertTrue(AppRunner.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 20000));
        // a browser-like app that views http and geo links
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // Only the http scheme is added, so this fake activity resolves http VIEW intents only,
        // giving the reader's external-link tap a target in the shadow package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // The activity has to exist in the shadow package manager before a filter can be attached
        // to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @After
    public void stop() {
        AppRunner.stopApp();
    }

    /** Taps the row with the title and returns the started activity, or what it started at once. */
    Activity open(String title) throws Exception {
        ListView feed = main.findViewById(R.id.feedview);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            // Each row's view is built anew (no convert view) just to read its texts; the first
            // row whose texts include the title is clicked, so titles must be unique among the
            // rows.
            if (AppRunner.texts(feed.getAdapter().getView(i, null, feed)).contains(title)) {
                // No view is passed, and the position doubles as the row id; follow then waits up
                // to 5 s for what the click started.
                feed.performItemClick(null, i, i);
                return AppRunner.follow(main, 5000);
            }
        }
        // The failure lists the rows, so a missing title shows what the feed did hold.
        throw new AssertionError(title + " not in " + AppRunner.rows(feed));
    }

    static String html(Activity entry) {
        // Robolectric renders nothing, so the page is the data of the last loadDataWithBaseURL
        // call; an entry that never made one has nothing to give and this fails.
        return shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
    }

    static Intent tap(Activity entry, String url) {
        WebView web = entry.findViewById(R.id.feed_entry_webview);
        // True means the app's client took the URL itself instead of letting the WebView load it;
        // the started intent, if any, is taken off the queue, so each tap sees only its own.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void entryReader() throws Exception {
        Activity entry = open("Video: city tour");
        String html = html(entry);
        System.out.println("Entry HTML: " + html);
        assertTrue(html.contains("a{color:#1a5fb4}") && html.contains("document.title='News'"));
        assertTrue(html.contains(">Video: city tour</p>") && html.contains(">Cy Video</p>") && html.contains("01 Jun 2024"));
        assertTrue(html.contains("href='playvideo://this-does-not-matter'") && html.contains("A short video of the city."));

        // The playvideo link's host is a placeholder; the clip's address in the url extra comes
        // from the entry, not from the link.
        Intent video = tap(entry, "playvideo://this-does-not-matter");
        assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8754/media/sample.mp4", video.getStringExtra("url"));
        Intent link = tap(entry, "http://127.0.0.1:8754/pages/about.html");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8754/pages/about.html", link.getDataString());

        shadowOf(entry).clickMenuItem(R.id.mnu_share);
        // The share item starts a chooser, and the real share intent rides in its EXTRA_INTENT.
        Intent share = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Share: " + share.getStringExtra(Intent.EXTRA_TEXT));
        // Text is the title, the entry's link, then the site in parentheses after "via".
        assertEquals("Video: city tour http://127.0.0.1:8754/news/video.html (via http://127.0.0.1:8754/)",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Video: city tour", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link item opens the entry's own address, not the site's.
        shadowOf(entry).clickMenuItem(R.id.mnu_link);
        assertEquals("http://127.0.0.1:8754/news/video.html", shadowOf(entry).getNextStartedActivity().getDataString());

        // The main screen and its feed are still alive, so a second row can be opened after the
        // first reader.
        Activity podcast = open("Podcast: morning show");
        assertTrue(html(podcast).contains("href='playaudio://this-does-not-matter'"));
        // The started intent is ignored here; what counts is the audio player view turning visible
        // in the same screen.
        tap(podcast, "playaudio://this-does-not-matter");
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.audio_player).getVisibility());
    }

    @Test
    public void htmlEntryWithAWebAddressKeepsItsMarkup() throws Exception {
        com.cyvotia.app554829.feed.components.Entity welcome = FeedLoader.getEntityByUrl("http://127.0.0.1:8754/news/welcome.html");
        welcome.setContent("<p>See www.example.org: <img src=\"http://127.0.0.1:8754/images/photo1.png\"> <b>new</b></p>");
        // The entry is changed and written back through its DAO before the row is opened, so the
        // reader renders the new content from the database.
        SystemManager.getInstance().getDatabaseModule().getHelper().getDao(com.cyvotia.app554829.feed.components.Entity.class).update(welcome);
        // The content mixes a bare www address with img and b tags, and both tags must reach the
        // page unescaped.
        String html = html(open("Welcome to the local news"));
        assertTrue(html, html.contains("<img src=\"http://127.0.0.1:8754/images/photo1.png\">") && html.contains("<b>new</b>"));
    }

    @Test
    public void youTubeEntryOpensTheViewerAndGeoOnlyEntryTheMap() throws Exception {
        // The activity open returns is asked for what it started next: for a YouTube entry, a VIEW
        // of the video page.
        Intent viewer = shadowOf(open("Watch: the harbour on YouTube")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://www.youtube.com/watch?v=harbour", viewer.getDataString());
        // A geo-only entry takes one more hop: follow waits again for the map screen the opened
        // activity leads to.
        MapViewActivity map = AppRunner.follow(open("Place: the lighthouse"), 5000);
        // The point is in microdegrees, so 53545200 is latitude 53.5452.
        OverlayItem item = ((MarkerOverlay) ((MapView) map.findViewById(R.id.feed_map_view)).getOverlays().get(0)).populated.get(0);
        System.out.println("YouTube entry: " + viewer + "; geo-only entry: " + map.getClass().getSimpleName() + " " + item.title);
        assertEquals(53545200, item.point.latitudeE6);
        assertEquals("Place: the lighthouse", item.title);
    }

    /** A geocoder that answers with the given addresses. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * The answer every getFromLocation call gets; static, so it outlives the test that set it.
         */
        static List<Address> found;
        /**
         * Last coordinates asked for, in Java's default double text: 53.5461 and 9.9661 give
         * "53.5461,9.9661".
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            asked = lat + "," + lon;
            return found;
        }
    }

    @Test
    @Config(shadows = Geocoding.class)
    public void map() throws Exception {
        Activity entry = open("Place: the old harbour");
        assertTrue(html(entry).contains("href='showmap://this-does-not-matter'"));
        Intent show = tap(entry, "showmap://this-does-not-matter");
        // The showmap intent is replayed into a MapViewActivity built here by hand; setup takes it
        // through create, start and resume.
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, show).setup().get();
        MapView view = map.findViewById(R.id.feed_map_view);
        assertEquals(1, view.getOverlays().size());
        MarkerOverlay marker = (MarkerOverlay) view.getOverlays().get(0);
        OverlayItem item = marker.populated.get(0);
        System.out.println("Marker: " + marker.size() + " at " + item.point.latitudeE6 + "," + item.point.longitudeE6 + " " + item.title);
        assertEquals(1, marker.size());
        // Microdegrees again: 53546100 and 9966100 are latitude 53.5461 and longitude 9.9661.
        assertEquals(53546100, item.point.latitudeE6);
        assertEquals(9966100, item.point.longitudeE6);
        assertEquals("Place: the old harbour", item.title);

        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Am Sandtorkai 1");
        address.setLocality("Hamburg");
        // The answer is set before the menu click; the asserts show the geocoder is asked with the
        // marker's point in degrees.
        Geocoding.found = Collections.singletonList(address);
        shadowOf(map).clickMenuItem(R.id.mnu_find_address);
        Intent geo = shadowOf(map).getNextStartedActivity();
        System.out.println("Find address: asked " + Geocoding.asked + ", started " + geo);
        assertEquals("53.5461,9.9661", Geocoding.asked);
        // The address line and the locality are joined by a space into the geo query.
        assertEquals("geo:0,0?q=Am Sandtorkai 1 Hamburg", geo.getDataString());
        // With no address found, the item starts nothing.
        Geocoding.found = Collections.emptyList();
        shadowOf(map).clickMenuItem(R.id.mnu_find_address);
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void socialBar() throws Exception {
        // The config is shared through the SystemManager singleton, so the finally block turns
        // social off and clears key and secret even when an assertion fails.
        AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
        config.setSocialEnabled(true);
        config.setSocialConsumerKey("key");
        config.setSocialConsumerSecret("secret");
        // Cleared first, so a non-null value afterwards can only come from this test's open.
        ActionBarUtils.shown = null;
        try {
            Activity entry = open("Welcome to the local news");
            Entity shown = ActionBarUtils.shown;
            System.out.println("Social bar: " + shown.getKey() + " " + shown.getDisplayName() + " " + shown.getMetaData());
            String loaderName = ConfigUtils.getPreInitConfig().properties.get("socialize.entity.loader");
            // The loader class is named in the social library's pre-init properties and built by
            // reflection, which needs a public no-argument constructor.
            SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(loaderName).newInstance();
            assertTrue(loader.canLoad(entry, shown));
            loader.loadEntity(entry, shown);
            // Loading the shown entity reopens the reader; follow picks up that activity, whose
            // page must be the welcome entry.
            Activity again = AppRunner.follow(entry, 5000);
            assertTrue(html(again).contains(">Welcome to the local news</p>"));
        } finally {
            config.setSocialEnabled(false);
            config.setSocialConsumerKey(null);
            config.setSocialConsumerSecret(null);
        }
    }
}
