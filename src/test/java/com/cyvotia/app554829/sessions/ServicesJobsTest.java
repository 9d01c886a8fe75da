/*
 * Checks the app's background jobs against a local server that serves a fresh copy of a data
 * folder: install and session records, live config and its cache, push, analytics and crash
 * reporting, connectivity, location and ads. setUp makes the copy and starts the server. Tests
 * restart the app's singletons through start(), while the app's files folder is kept. Settings
 * change by writing into the AppProperties singleton's private Properties, reached by reflection;
 * served config changes by rewriting config/1.json in the copy; tearDown reloads app.conf so
 * neither leaks. Results are read from the analytics log in the copy, the files folder, static
 * fields of the SDK classes and Robolectric shadows.
 */
package com.cyvotia.app554829.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.cyvotia.app554829.AppRunner;
import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.config.AppProperties;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.ConnectionState;
import com.cyvotia.app554829.session.NewDownload;
import com.cyvotia.app554829.urbanairship.SafePushService;
import com.millennialmedia.android.MMAdView;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushService;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** J18 sessions and analytics, J19 connectivity and location, push of J1, J2 live config, J16 ads. */
@RunWith(AppTestRunner.class)
public class ServicesJobsTest {
    /**
     * The Application the app runs in; onCreate is called on it directly to rebuild the app
     * without an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fresh copy of the records data for each test; the server serves from it and the analytics
     * log is read from it.
     */
    private File data;
    /**
     * Live view of the app's settings, so a change here is seen by the next start without any
     * reload.
     */
    private Properties props;

    @Before
    public void setUp() throws Exception {
        data = AppRunner.copyData("records");
        serverUp();
        // The app's own settings, as loaded from app.conf; a test changes them as another app.conf would.
        Field f = AppProperties.class.getDeclaredField("properties");
        f.setAccessible(true);
        // load runs before the field is read, so props is whatever object load left there, filled
        // from app.conf.
        AppProperties.getInstance().load(app);
        props = (Properties) f.get(AppProperties.getInstance());
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.stopServer();
        SystemManager.getInstance().stop(app);
        // The settings object is static and may serve later tests, so it is emptied and refilled
        // from the bundled app.conf rather than kept with this test's changes.
        props.clear();
        try (InputStream in = app.getAssets().open("app.conf")) {
            props.load(in);
        }
    }

    private void serverUp() throws Exception {
        // A new server is built over the same data copy, so records and served config written
        // before a restart stay.
        AppRunner.server = new LocalServer(data);
        AppRunner.server.start();
    }

    /** A new process: the app's singletons start over, its files stay. */
    private Activity start() throws Exception {
        // Stopping first drops the singletons, so launch builds them again; follow waits up to 20
        // s for the screen the launch leads to.
        SystemManager.getInstance().stop(app);
        return AppRunner.follow(AppRunner.launch(), 20000);
    }

    /** The server serves the bundled config with these changes to "application" and "configuration". */
    private void serve(Object... changes) throws Exception {
        JSONObject c = new JSONObject(new String(app.getAssets().open("config.json").readAllBytes()));
        // Changes are triples of section, key and value: ("application", "display_name", "Served
        // Later") sets application.display_name. A count that is not a multiple of three overruns
        // the array. JSONObject.NULL keeps the key with a null, where a Java null would remove it.
        for (int i = 0; i < changes.length; i += 3) c.getJSONObject((String) changes[i]).put((String) changes[i + 1], changes[i + 2]);
        // Each call starts from the bundled config.json, so an earlier call's changes are dropped;
        // the served file is replaced whole.
        Files.writeString(new File(data, "config/1.json").toPath(), c.toString());
    }

    private List<String> analytics() {
        try {
            return Files.readAllLines(new File(data, "records/analytics.log").toPath());
        } catch (java.io.IOException e) {
            // Before anything is logged the file may be missing; an empty list lets polling
            // compare sizes without failing.
            return new ArrayList<>();
        }
    }

    private int sessionFiles() {
        return app.getFilesDir().list((d, n) -> n.startsWith("session_open")).length;
    }

    /** The user leaves the screen and comes back. */
    private static void resume(Activity a) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.titletext)).getText().toString();
    }

    // J18: install ping once, a session per resume at most every 10 s, files deleted once sent.
    @Test
    public void startSendsInstallPingAndSessionsToTheServer() throws Exception {
        Activity main = start();
        // Each log line holds the record type, a null, the app id and 1, separated by tabs.
        String user = "log_application_new_user\tnull\t554829\t1", session = "log_application_session\tnull\t554829\t1";
        // Sent files are deleted, so no session files plus two lines means both records went out.
        assertTrue(AppRunner.runUntil(() -> sessionFiles() == 0 && analytics().size() == 2, 10000));
        assertEquals(Arrays.asList(user, session), analytics());
        NewDownload install = new NewDownload();
        install.read(app); // as a later start reads the record back
        // The install record read back says it was sent, so a later start does not repeat the
        // ping.
        assertFalse(install.shouldSend());

        resume(main);
        // A resume right after start falls within the 10 s window, so no session file is written.
        assertEquals(0, sessionFiles());
        // Just over 10 s, so the next resume falls outside the window; advancing Robolectric's
        // clock would not move a wall-clock check.
        Thread.sleep(10100); // the module's clock is the wall clock
        resume(main);
        assertTrue(AppRunner.runUntil(() -> sessionFiles() == 0 && analytics().size() == 3, 10000));
        // A new process logs another session line but no second install line.
        start();
        assertTrue(AppRunner.runUntil(() -> sessionFiles() == 0 && analytics().size() == 4, 10000));
        assertEquals(Arrays.asList(user, session, session, session), analytics());
    }

    @Test
    public void sessionKeptWhileServerIsDownIsSentAtNextResume() throws Exception {
        AppRunner.stopServer();
        // Threads alive before the start are noted, so a Session Sender left by an earlier test
        // cannot satisfy the wait.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity main = start();
        // The app's sender has tried both and waits.
        assertTrue(AppRunner.runUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !before.contains(t)
                && t.getName().equals("Session Sender") && t.getState() == Thread.State.WAITING), 10000));
        // The unsent session stays on disk as one file.
        assertEquals(1, sessionFiles());
        serverUp();
        resume(main);
        // Once the server is back, the next resume sends the kept file, and only the session line
        // is logged.
        assertTrue(AppRunner.runUntil(() -> sessionFiles() == 0 && analytics().size() == 1, 10000));
        assertEquals("log_application_session\tnull\t554829\t1", analytics().get(0));
    }

    // J18 analytics and J1 push: the stand-ins get the config's values when enabled.
    @Test
    public void pushFlurryAndCrittercismGetTheConfigValues() throws Exception {
        props.setProperty("config.live.enabled", "true");
        props.setProperty("flurry.enabled", "true");
        props.setProperty("flurry.id", "FLURRY-1");
        props.setProperty("crittercism.id", "CRIT-1");
        // Only the key is served, with no secret.
        serve("application", "urbanairship_app_key", "UA-KEY");
        SystemManager.getInstance().stop(app);
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
        // Were the system to start the push service anyway, its own check skips the SDK's start.
        PushService.started = false;
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        assertFalse(PushService.started);

        serve("application", "urbanairship_app_key", "UA-KEY", "application", "urbanairship_app_secret", "UA-SECRET");
        // The cached config.json is deleted, or the next start could read the earlier config from
        // it instead of the served one.
        new File(app.getFilesDir(), "config.json").delete();
        // The process starts again, now with the served config's push keys.
        SystemManager.getInstance().stop(app);
        app.onCreate();
        assertEquals("UA-KEY", UAirship.options.productionAppKey);
        assertEquals("UA-SECRET", UAirship.options.productionAppSecret);
        assertTrue(PushManager.enabled);
        // The started service is the app's SafePushService, and running it with that intent now
        // reaches the SDK's start.
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(SafePushService.class.getName(), push.getComponent().getClassName());
        Robolectric.buildService(SafePushService.class, push).create().startCommand(0, 1);
        assertTrue(PushService.started);

        // A served null secret counts as no secret.
        serve("application", "urbanairship_app_key", "UA-KEY", "application", "urbanairship_app_secret", JSONObject.NULL);
        new File(app.getFilesDir(), "config.json").delete();
        SystemManager.getInstance().stop(app);
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());

        // Calls are static and pile up across tests, so the list is cleared before the start whose
        // calls are checked by index.
        com.flurry.android.FlurryAgent.calls.clear();
        Activity main = start();
        assertEquals("CRIT-1", Crittercism.appId);
        assertEquals("554829", Crittercism.metadata.getString("APP_ID"));
        List<List<Object>> calls = com.flurry.android.FlurryAgent.calls;
        // calls.get(1) and calls.get(2) depend on the exact order of calls made during start,
        // counted from the cleared list.
        assertEquals(Arrays.asList("start", "FLURRY-1"), calls.get(1));
        assertEquals("SESSION", calls.get(2).get(1));
        ErrorLogger.logException(new IllegalStateException("boom"));
        // The exception's message arrives as onError's first argument, the error id.
        assertEquals(Arrays.asList("error", "boom"), calls.get(calls.size() - 1).subList(0, 2));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        // Pausing the screen ends the Flurry session.
        assertEquals(Arrays.asList("end"), calls.get(calls.size() - 1));
    }

    // J19: the manifest's receiver tracks airplane mode; the last location goes into the ad (adupon test).
    @Test
    public void airplaneModeBroadcastChangesTheConnectionState() throws Exception {
        start();
        assertEquals(ConnectionState.CONNECTED, SystemManager.getInstance().getConnectivityModule().getConnectionState());
        // The broadcast carries no state extra, so only the global setting tells the receiver that
        // airplane mode is on.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // A zero-wait poll, here so queued main-thread work, the broadcast's delivery among it,
        // runs before the check.
        AppRunner.runUntil(() -> true, 0);
        assertEquals(ConnectionState.AIRPLANE_MODE, SystemManager.getInstance().getConnectivityModule().getConnectionState());
    }

    @Test
    public void locationUpdatesEndWhenTheModulesStop() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        start();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        SystemManager.getInstance().stop(app);
        // Stopping the modules must remove every location listener the start registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    // J2: the served config is shown and cached.
    @Test
    public void liveConfigIsShownAndCached() throws Exception {
        props.setProperty("config.live.enabled", "true");
        Activity main = start();
        assertEquals("Live Config App", header(main));
        // Two served sections, each row text followed by " | ".
        assertEquals("Live News | Live Photos | ", AppRunner.rows(main.findViewById(R.id.section_list)));
        // The served config is also written to the cache file.
        assertTrue(Files.readString(new File(app.getFilesDir(), "config.json").toPath()).contains("Live Config App"));
    }

    @Test
    public void cachedConfigIsUsedWithinMaxLifeThenRefreshed() throws Exception {
        props.setProperty("config.live.enabled", "true");
        start();
        serve("application", "display_name", "Served Later");
        // A fresh cache wins over the changed served config.
        assertEquals("Live Config App", header(start()));
        File cache = new File(app.getFilesDir(), "config.json");
        // Ageing the cache by 61 minutes puts it past its life, so the next start fetches the
        // served change.
        cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
        assertEquals("Served Later", header(start()));
    }

    @Test
    public void bundledConfigUsedWhileTheServerIsDownIsNotCached() throws Exception {
        props.setProperty("config.live.enabled", "true");
        start();
        new File(app.getFilesDir(), "config.json").setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
        AppRunner.stopServer();
        // An aged cache and no server fall back to the bundled name.
        assertEquals("Cyvotia News", header(start()));
        serverUp();
        // Had the bundled config been cached, this start would find a fresh cache with the bundled
        // name; the served one shows instead.
        assertEquals("Live Config App", header(start()));
    }

    @Test
    public void serverDownAndNoCacheUsesTheBundledConfig() throws Exception {
        props.setProperty("config.live.enabled", "true");
        AppRunner.stopServer();
        assertEquals("Cyvotia News", header(start()));
    }

    /** Starts with ads on and the given ad type served. */
    private Activity startWithAds(String enabled, String type) throws Exception {
        props.setProperty("config.live.enabled", "true");
        props.setProperty("ads.enabled", enabled);
        serve("configuration", "ad_type", type, "configuration", "ad_tag", "TAG-1");
        // Deleted so the start fetches the newly served ad settings instead of reading a cached
        // config.
        new File(app.getFilesDir(), "config.json").delete();
        return start();
    }

    private static View ad(Activity a, int marker) {
        ViewGroup m = a.findViewById(marker);
        // null when the marker is hidden or empty; otherwise its first child is taken as the ad.
        // The marker must be a ViewGroup.
        return m.getVisibility() == View.VISIBLE && m.getChildCount() > 0 ? m.getChildAt(0) : null;
    }

    private static View adView(Activity main) throws Exception {
        // getDeclaredField sees only fields declared on the activity's own class, not inherited
        // ones.
        Field f = main.getClass().getDeclaredField("adView");
        f.setAccessible(true);
        return (View) f.get(main);
    }

    /** Plays the WebView's part: the page has loaded. */
    private static void loaded(WebView web) {
        // Robolectric loads no page, so the client's onPageFinished is called by hand with the
        // last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** Plays the WebView's part: fetches the ad script its page names, as the stand-in answers it. */
    private static String script(WebView web) throws Exception {
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String src = page.substring(page.indexOf("src=\"") + 5, page.indexOf("\"></script>"));
        // The URL leads the returned text, so a check on the URL's end can include the newline
        // after it.
        return src + "\n" + new String(new URL(src).openStream().readAllBytes());
    }

    // J16: the debug banner on the main, entry and HTML screens.
    @Test
    public void adShowsOnMainEntryAndHtmlScreens() throws Exception {
        Activity main = startWithAds("true", "debug");
        View ad = ad(main, R.id.ad_marker);
        assertEquals(R.drawable.banner, shadowOf(((ImageView) ad).getDrawable()).getCreatedFromResId());

        ListView feed = main.findViewById(R.id.feedview);
        assertTrue(AppRunner.runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 20000));
        // The first feed row opens the entry screen, whose ad sits under its own marker.
        feed.performItemClick(feed.getAdapter().getView(0, null, feed), 0, 0);
        Activity entry = AppRunner.follow(main, 20000);
        assertTrue(ad(entry, R.id.web_ad_marker) instanceof ImageView);

        ListView sections = main.findViewById(R.id.section_list);
        // The section at position 4 opens the HTML screen.
        sections.performItemClick(sections.getAdapter().getView(4, null, sections), 4, 4);
        Activity html = AppRunner.follow(main, 20000);
        assertTrue(ad(html, R.id.ad_marker) instanceof ImageView);
    }

    @Test
    public void millennialAd() throws Exception {
        // A density 1.5 screen, so dp and pixel widths differ and the check below tells them
        // apart.
        RuntimeEnvironment.setQualifiers("+hdpi");
        MMAdView ad = (MMAdView) ad(startWithAds("true", "millennial"), R.id.ad_marker);
        // The served ad_tag becomes the ad's id, and the ad is requested once.
        assertEquals("TAG-1", ad.apId);
        assertEquals(1, ad.adCalls);
        // The width goes in pixels, as the height does, on a density 1.5 screen too.
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels), ad.metadata.get("width"));
    }

    @Test
    public void aduponAdCarriesAppAndLocation() throws Exception {
        Activity main = startWithAds("true", "adupon");
        WebView web = (WebView) adView(main);
        // Until the page reports it has finished, the marker shows nothing.
        assertEquals(null, ad(main, R.id.ad_marker));
        String ad = script(web);
        // The app's id and its name, URL-encoded ("Cyvotia News" becomes "Cyvotia+News"), lead
        // into the script URL.
        assertTrue(ad, ad.contains("/aid.554829/app.Cyvotia+News/\n") && ad.contains("Ad for Cyvotia News (app 554829)"));
        loaded(web);
        assertEquals(web, ad(main, R.id.ad_marker));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(9.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRunner.runUntil(() -> true, 0);
        // Refresh reloads the ad, whose URL now carries the last location's degrees as lt and lg
        // segments after the app name.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        ad = script(web);
        assertTrue(ad, ad.contains("/app.Cyvotia+News/lt.48.5/lg.9.25/\n") && ad.contains("<li>lt: 48.5</li>"));
    }

    @Test
    public void customAd() throws Exception {
        Activity main = startWithAds("true", "custom");
        WebView web = (WebView) adView(main);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(web).getLastLoadedUrl());
        // Opening and closing the asset fails if the bundled page is missing.
        app.getAssets().open("custom_ad_tag.html").close();
        loaded(web);
        assertEquals(web, ad(main, R.id.ad_marker));
        // A link of the ad that no installed app handles opens nothing.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adapp://offer/1"));
    }

    @Test
    public void noAdWhenAdsOffTypeEmptyOrOffline() throws Exception {
        assertEquals(null, ad(startWithAds("false", "debug"), R.id.ad_marker));
        assertEquals(null, ad(startWithAds("true", ""), R.id.ad_marker));
        // No active network reads as offline, and it holds for the start that follows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(null, ad(startWithAds("true", "debug"), R.id.ad_marker));
    }
}
