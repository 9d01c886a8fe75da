/*
 * Exercises the feed section end to end against a LocalServer that serves a per-test copy of the
 * records data. It then tests the parts behind that section: the RSS and Atom parser, the entry
 * store's merge, the entry trimmer, the HTTP downloader and the SQL script runner. setUp edits
 * news.rss before the server starts, so every test sees the same four news items in order:
 * welcome, podcast, video and harbour. changeNews rewrites that file and returns the new text, so
 * a test can either refresh through the UI or parse the text directly. tearDown stops the server,
 * unless a test already did, and then stops the SystemManager.
 */
package com.cyvotia.app554829.feed;

import static com.cyvotia.app554829.AppRunner.rows;
import static com.cyvotia.app554829.AppRunner.runUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app554829.AppRunner;
import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.FeedLaunchActivity;
import com.cyvotia.app554829.data.SyncResult;
import com.cyvotia.app554829.download.DownloadResult;
import com.cyvotia.app554829.download.HttpDownloader;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.parser.FeedParser;
import com.cyvotia.app554829.script.SqliteScriptExecutor;
import com.cyvotia.app554829.script.Statement;
import com.cyvotia.app554829.script.StatementParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.cyvotia.app554829.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** J6 feed section, J7 refresh, J8 back; then the parser, the merge, the trim rule, the downloader and the db script. */
@RunWith(AppTestRunner.class)
public class FeedJobTest {
    /**
     * This host and port match the URLs inside the served feed itself, as the parser assertions
     * show.
     */
    static final String NEWS = "http://127.0.0.1:8754/feeds/news.rss";
    /**
     * Each entry URL is BASE plus a page name, for example BASE + "podcast.html".
     */
    static final String BASE = "http://127.0.0.1:8754/news/";
    /**
     * The tests edit files under www in this copy, and the server serves from it.
     */
    File data;
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        data = AppRunner.copyData("records");
        // The tests below count the first four news entries; the reader's extra ones are left out.
        File news = new File(data, "www/feeds/news.rss");
        // The dotall pattern removes every item whose title starts with "Place: the l" or "Watch";
        // the lazy .*? stops at the first </item>, so neighbouring items survive. "Place: the old
        // harbour" reads "Place: the o" at that point, so it is kept.
        Files.write(news.toPath(), new String(Files.readAllBytes(news.toPath()), UTF_8)
                .replaceAll("(?s)<item>\\s*<title>(Place: the l|Watch).*?</item>", "").getBytes(UTF_8));
        server = new LocalServer(data);
        server.start();
    }

    @After
    public void tearDown() {
        // Tests that stop the server themselves set the field to null, so it is not stopped a
        // second time here.
        if (server != null) server.stop();
        // Stopping the SystemManager keeps module state from one test out of the next.
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
    }

    Activity start() throws Exception {
        // Waits first for the splash to hand over, then for the feed list to show, because the
        // news feed loads after the main screen opens.
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        assertTrue(runUntil(() -> main.findViewById(R.id.feedview).isShown(), 20000));
        return main;
    }

    static String shown(Activity main) {
        return rows((ListView) main.findViewById(R.id.feedview));
    }

    /** news.rss with the podcast retitled, video and harbour gone and a new item on top. */
    String changeNews() throws Exception {
        File f = new File(data, "www/feeds/news.rss");
        // Makes three edits: it retitles the podcast, drops the Video and Place items with the
        // same lazy dotall pattern, and inserts a bridge item. replaceFirst touches only the first
        // <item>, so the bridge becomes the top entry.
        String rss = new String(Files.readAllBytes(f.toPath()), UTF_8)
                .replace("morning show</title>", "evening show</title>")
                .replaceAll("(?s)<item>\\s*<title>(Video|Place).*?</item>", "")
                .replaceFirst("<item>", "<item><title>Breaking: new bridge</title><guid>" + BASE + "bridge.html</guid>"
                        + "<pubDate>Tue, 04 Jun 2024 08:00:00 GMT</pubDate><description>A bridge opens.</description></item>\n<item>");
        // The file on disk feeds refreshes through the server, while the returned text lets the
        // merge test parse the same content without fetching it.
        Files.write(f.toPath(), rss.getBytes(UTF_8));
        return rss;
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null until some alert has been shown; after that it returns the latest dialog's
        // message.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void j6FeedSectionShowsServedEntries() throws Exception {
        Activity main = start();
        String rows = shown(main);
        // The first row shows its title, description, author and date in that order.
        assertTrue(rows, rows.contains("Welcome to the local news | A plain article to start with. | Ann Editor | 03 Jun 2024"));
        // Served order is kept: the podcast, the second item, comes before the harbour, the
        // fourth.
        assertTrue(rows, rows.indexOf("Podcast: morning show") < rows.indexOf("Place: the old harbour"));
        ListView list = main.findViewById(R.id.feedview);
        // The podcast at position 1 shows its audio icon, and the harbour at position 3 shows its
        // geo icon; these match the enclosure and geo data the parser test reads from those items.
        View podcast = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.entryGeoIcon).getVisibility());
    }

    @Test
    public void j7RefreshShowsChangedFeed() throws Exception {
        Activity main = start();
        changeNews();
        // The refresh fetches the rewritten file, and the new top item appearing is the sign that
        // the reload has finished.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertTrue(runUntil(() -> shown(main).contains("Breaking: new bridge"), 20000));
        String rows = shown(main);
        assertTrue(rows, rows.contains("Welcome to the local news") && rows.contains("Podcast: evening show"));
        // The video row is gone from the list, although the merge test shows the store still holds
        // that entry.
        assertFalse(rows, rows.contains("Podcast: morning show") || rows.contains("Video: city tour"));
    }

    @Test
    public void j8BackReturnsToPreviousSectionThenLeaves() throws Exception {
        Activity main = start();
        ListView sections = main.findViewById(R.id.section_list);
        // Position 1 of the section list is Blog; its posts show in the same feedview list.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        assertTrue(runUntil(() -> shown(main).contains("Second post"), 20000));
        // The first back press returns to News without finishing; the second, with no earlier
        // section left, finishes the activity.
        main.onBackPressed();
        assertTrue(runUntil(() -> shown(main).contains("Welcome to the local news"), 20000));
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshOfflineShowsNoConnectionOrMappedError() throws Exception {
        Activity main = start();
        // The network still reads as connected, so the fetch itself fails and its error is mapped
        // to a readable message.
        server.stop();
        server = null;
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertTrue(runUntil(() -> alert() != null, 30000));
        assertEquals("The content could not be read.", alert());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh reports no connection, and this alert is checked with
        // no wait, unlike the failed fetch above.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", alert());
        // Failed refreshes leave the entries already shown in place.
        assertTrue(shown(main).contains("Welcome to the local news"));
    }

    @Test
    public void secondStartShowsStoredFeedAndNotificationOpensEntry() throws Exception {
        start();
        // With the app and the server both stopped, the second start can only show what the first
        // start stored.
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
        server.stop();
        server = null;
        Activity main = start();
        assertTrue(shown(main).contains("Place: the old harbour"));
        // These are the url and entry_url extras the audio notification also puts on its
        // FeedLaunchActivity intent in ServiceBinderTest.
        Intent note = new Intent(main, FeedLaunchActivity.class).putExtra("url", NEWS).putExtra("entry_url", BASE + "podcast.html");
        Activity launch = Robolectric.buildActivity(FeedLaunchActivity.class, note).setup().get();
        Intent[] next = new Intent[1];
        // The next activity may start only after a delay, so the test polls; the array lets the
        // lambda keep the intent it found.
        assertTrue(runUntil(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null, 10000));
        assertEquals("com.cyvotia.app554829.activity.WebViewActivity", next[0].getComponent().getClassName());
        assertEquals(BASE + "podcast.html", next[0].getStringExtra("entry_url"));
    }

    @Test
    public void parserReadsRssAndAtom() throws Exception {
        // Parsed straight from the edited file, so only the four kept items are present.
        Feed rss = new FeedParser().parse(NEWS, new FileInputStream(new File(data, "www/feeds/news.rss")));
        assertEquals(NEWS, rss.getUrl());
        assertEquals("Local News", rss.getTitle());
        // The RSS base is the site root, while the Atom feed below yields a section path.
        assertEquals("http://127.0.0.1:8754/", rss.getBaseUrl());
        List<Entity> e = rss.getEntries();
        assertEquals(4, e.size());
        assertEquals(BASE + "welcome.html", e.get(0).getUrl());
        assertEquals("Ann Editor", e.get(0).getAuthorName());
        // The first entry's content is its HTML body; the harbour's content is plain text.
        assertTrue(e.get(0).getContent().startsWith("<p>A plain article"));
        assertEquals("http://127.0.0.1:8754/images/photo1.png", e.get(0).getThumbnailUrl());
        assertEquals("Bob Radio", e.get(1).getAuthorName());
        assertEquals("http://127.0.0.1:8754/media/sample.mp3", e.get(1).getPlayableAudioUrl());
        assertEquals("http://127.0.0.1:8754/media/sample.mp4", e.get(2).getPlayableVideoUrl());
        assertEquals("53.5461", e.get(3).getGeoPointLat());
        assertEquals("9.9661", e.get(3).getGeoPointLong());
        assertEquals("http://127.0.0.1:8754/images/photo1.png", e.get(3).getImageUrl());
        assertEquals("Where the old harbour is.", e.get(3).getContent());
        // Formatting in UTC makes the result independent of the machine's zone, which
        // SimpleDateFormat would otherwise use.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2024-06-03 09:00", utc.format(e.get(0).getPubdate()));

        String blog = "http://127.0.0.1:8754/feeds/blog.atom";
        // Read from stubs/data relative to the working directory, not from the per-test copy.
        Feed atom = new FeedParser().parse(blog, new FileInputStream("stubs/data/www/feeds/blog.atom"));
        assertEquals("Local Blog", atom.getTitle());
        assertEquals("http://127.0.0.1:8754/blog/", atom.getBaseUrl());
        Entity second = atom.getEntries().get(1);
        assertEquals("http://127.0.0.1:8754/blog/second.html", second.getUrl());
        assertEquals("Eve Blogger", second.getAuthorName());
        assertEquals("The second post, with a picture.", second.getSummary());
        assertEquals("http://127.0.0.1:8754/images/photo2.png", second.getThumbnailUrl());
        assertEquals("2024-06-02 10:00", utc.format(second.getPubdate()));
        // Entries keep the file's order, and here the first one has the earlier date.
        assertEquals("2024-06-01 12:00", utc.format(atom.getEntries().get(0).getPubdate()));
    }

    @Test
    public void mergeInsertsUpdatesAndMarksDropped() throws Exception {
        Activity main = start();
        // The feed stored at start is merged with locally parsed content, so no refresh takes
        // part.
        Feed feed = FeedLoader.getFeedByUrl(NEWS);
        Feed parsed = new FeedParser().parse(NEWS, new ByteArrayInputStream(changeNews().getBytes(UTF_8)));
        // Worked counts: the bridge is 1 added; welcome and the retitled podcast are 2 updated;
        // video and harbour, absent from the new list, are 2 deleted.
        SyncResult r = new FeedEntryStore(main, feed).synchronize(parsed.getEntries(), null);
        assertEquals(1, r.added);
        assertEquals(2, r.updated);
        assertEquals(2, r.deleted);
        assertEquals("Podcast: evening show", FeedLoader.getEntityByUrl(BASE + "podcast.html").getTitle());
        // Deleted entries are only marked: the video can still be found by URL, but getFeedEntries
        // leaves it out below.
        assertNotNull(FeedLoader.getEntityByUrl(BASE + "video.html"));
        List<String> titles = new ArrayList<>();
        for (Object o : FeedLoader.getFeedEntries(feed)) titles.add(((Entity) o).getTitle());
        assertEquals(List.of("Breaking: new bridge", "Welcome to the local news", "Podcast: evening show"), titles);
    }

    @Test
    public void trimKeepsFewerThanMaxDroppedEntries() throws Exception {
        Activity main = start();
        File f = new File(data, "www/feeds/news.rss");
        // Only the harbour item is left, so the fetch marks welcome, podcast and video as dropped.
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), UTF_8)
                .replaceAll("(?s)<item>\\s*<title>(Welcome|Podcast|Video).*?</item>", "").getBytes(UTF_8));
        FeedLoader.getInstance().fetchFeed(main, NEWS, null);
        assertEquals(1, FeedLoader.getFeedEntries(FeedLoader.getFeedByUrl(NEWS)).size());
        // With 3 dropped entries and a limit of 3, one is deleted and two stay dropped; with the
        // live harbour, that makes 3 of the 4 URLs still stored.
        assertEquals(1, new EntryTrimmer(main).deleteOldEntries(3));
        int stored = 0;
        for (String u : new String[] {"welcome", "podcast", "video", "harbour"}) {
            if (FeedLoader.getEntityByUrl(BASE + u + ".html") != null) stored++;
        }
        assertEquals(3, stored);
        assertNotNull(FeedLoader.getEntityByUrl(BASE + "harbour.html"));
        // A limit of 0 keeps none of them.
        assertEquals(2, new EntryTrimmer(main).deleteOldEntries(0));
    }

    /** The app's feed downloader, set up as FeedModule sets up its own. */
    static HttpDownloader http(Activity main) {
        HttpDownloader http = new HttpDownloader(main);
        // Calling setup with the activity after construction mirrors FeedModule, so fetch behaves
        // as it does in the app.
        http.setup(main);
        return http;
    }

    @Test
    public void failedResponsesGiveTheirConnectionsBack() throws Exception {
        HttpDownloader http = http(start());
        // Two failing fetches in a row give the same status, and the working fetch after them
        // shows the failures did not keep their connections.
        for (int i = 0; i < 2; i++) assertEquals(268435457, http.fetch(BASE + "missing.rss", null).status);
        DownloadResult r = http.fetch(NEWS, null);
        assertEquals(16777217, r.status);
        // A successful result hands over an open stream, and the caller must close it.
        r.stream.close();
    }

    @Test
    public void linkWithASpaceIsAnInvalidUrl() throws Exception {
        // The status for a link with a space differs from the status for the missing file above.
        assertEquals(268439553, http(start()).fetch(BASE + "local news.rss", null).status);
    }

    /** The wait is interrupted, as AsyncTask.cancel(true) does to a feed load another section replaces. */
    @Test
    public void abandonedFetchKeepsTheResultItsCallerGot() throws Exception {
        HttpDownloader http = http(start());
        // Setting the interrupt flag before the call makes the downloader's wait see the
        // interruption at once.
        Thread.currentThread().interrupt();
        DownloadResult r = http.fetch(NEWS, null);
        int status = r.status;
        // The pause gives any late background completion time to alter the result, if it were
        // going to.
        Thread.sleep(1000);
        // The caller keeps what it got: a timeout without a stream, or a stream handed over in time.
        assertEquals(status, r.status);
        assertEquals(status == 268439552, r.stream == null);
    }

    /** A db script's statements, parsed as AssetScriptLoader parses db_create.xml. */
    static Map statements(String xml) throws Exception {
        // StatementParser is the SAX content handler, and it collects statements keyed by their
        // id.
        StatementParser p = new StatementParser();
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        XMLReader r = f.newSAXParser().getXMLReader();
        r.setContentHandler(p);
        // The snippet is wrapped in a root element so that several statements form one document.
        r.parse(new InputSource(new StringReader("<statements>" + xml + "</statements>")));
        return p.getStatements();
    }

    @Test
    public void scriptTextKeepsItsSpacesAroundAnEntity() throws Exception {
        Map s = statements("<statement id=\"t\" mode=\"update\">SELECT 'Tom &amp; Jerry'</statement>");
        // SAX may deliver the text around &amp; in separate chunks; joining them without trimming
        // keeps the spaces on both sides of &.
        assertEquals("SELECT 'Tom & Jerry'", ((Statement) s.get("t")).getSql());
    }

    @Test
    public void scriptSkipsOnlyTheStatementWhoseCheckHasAnUnknownType() throws Exception {
        // Check c's type "boolean" is not one the executor knows, so a, which depends on c, is
        // skipped; only b runs, giving 1.
        assertEquals(1, new SqliteScriptExecutor(SQLiteDatabase.create(null), null).executeScripts(statements(
                "<statement id=\"c\" dependent=\"true\" type=\"boolean\" condition=\"exists\" result=\"true\">SELECT 1</statement>"
                + "<statement id=\"a\" mode=\"update\" depends=\"c\">CREATE TABLE A (x)</statement>"
                + "<statement id=\"b\" mode=\"update\">CREATE TABLE B (x)</statement>")));
    }

    @Test
    public void scriptCheckWithAnUnknownModeRunsAsSelect() throws Exception {
        // The check's mode "Select" is not a known mode, so the check runs as a select; its exists
        // condition is then met, so a runs, giving 1.
        assertEquals(1, new SqliteScriptExecutor(SQLiteDatabase.create(null), null).executeScripts(statements(
                "<statement id=\"c\" dependent=\"true\" type=\"bool\" condition=\"exists\" result=\"true\" mode=\"Select\">SELECT 1</statement>"
                + "<statement id=\"a\" mode=\"update\" depends=\"c\">CREATE TABLE A (x)</statement>")));
    }
}
