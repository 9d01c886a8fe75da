package com.cyvotia.app554829.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.cache.ResultCodes;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.adapter.FeedLoadListener;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.components.FeedEntity;
import com.cyvotia.app554829.feed.loader.FeedLoadResult;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.loader.StringSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Eagerly created singleton. It tracks the one live main-screen listener so a newer main-screen
 * load can cancel the older one.
 */
public final class FeedLoader {
    private static final FeedLoader instance;
    static {
        instance = new FeedLoader();
    }

    private FeedLoadListener currentAdapter = null;

    public static final FeedLoader getInstance(){
        return instance;
    }

    /**
     * load feed into a main-screen adapter
     */
    public final FeedLoadListener loadFeed(BaseActivity activity, String url, String section, boolean addRetry) {
        // Main-screen load: shows the progress bar, hides refresh, and replaces any listener still
        // running.
        MetricsModule.getMetrics().info("Loading feed [" + url + "]");

        //reset loading UI
        ((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");
        View refreshButton = activity.findViewById(R.id.slider_refresh);

        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);

        //ensure the last set of entries are cleared
        if(this.currentAdapter != null){
            // A cancelled listener drops progress and result messages, but its onError still
            // posts.
            currentAdapter.cancel();
            // Releases the in-memory feeds so the new load does not reuse them.
            SystemManager.getInstance().getFeedModule().getFeedManager().refresh();
        }

        //hide any visible screens and show the loading screen
        SystemManager.getInstance().getViewRouter().showView(R.id.loaderview);

        // Main-screen loads report success with 10001. Albums use 10003. Both report errors with
        // 10006.
        currentAdapter = new FeedLoadListener(activity,
                                            url,
                                            section,
                                            R.id.feedview,
                                            10001,
                                            10006,
                                            addRetry);
        SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(url, currentAdapter);
        return currentAdapter;
    }

    /**
     * load feed into an album adapter
     */
    public static void loadAlbum(BaseActivity activity, String url, String section, boolean allowRetry) {
        // Album loads are not stored in currentAdapter, so a later call never cancels them. The
        // progress bar and refresh button are left as they are.
        MetricsModule.getMetrics().info("Loading album [" + url + "]");

        //reset loading UI
        ((TextView) activity.findViewById(R.id.slider_text)).setText("Loading...");

        //hide any visible screens and show the loading screen
        SystemManager.getInstance().getViewRouter().showView(R.id.loaderview);

        final FeedLoadListener adapter = new FeedLoadListener(activity,
                                                    url,
                                                    section,
                                                    R.id.albumview,
                                                    10003,
                                                    10006,
                                                    allowRetry);

        SystemManager.getInstance().getFeedModule().getFeedManager().loadFeed(url, adapter);
    }

    public static Feed getFeedByUrl(String url) throws SQLException {
        Dao<Feed, String> dao = getFeedDao();
        QueryBuilder<Feed, String> builder = dao.queryBuilder();
        // Returns the first row whose url matches, or null when none does.
        builder.where().eq("url", url);

        return dao.queryForFirst(builder.prepare());
    }

    public static Entity getEntityByUrl(String url) throws SQLException {
        Dao<Entity, String> dao = SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Entity.class);
        QueryBuilder<Entity, String> builder = dao.queryBuilder();
        builder.where().eq("url", url);

        return dao.queryForFirst(builder.prepare());
    }

    private static Dao<Feed, String> getFeedDao() throws SQLException {
        return SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Feed.class);
    }

    public static List getFeedEntries(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getDatabaseModule().getHelper();

        Dao<Entity, String> entityDao = helper.getDao(Entity.class);

        //construct a subquery listing all entity id's belonging to a feed
        Dao<FeedEntity, Date> feedEntityDao = helper.getDao(FeedEntity.class);
        // Subquery selecting the entry ids linked to this feed.
        QueryBuilder<FeedEntity, Date> linkBuilder = feedEntityDao.queryBuilder();
        linkBuilder.selectColumns("entity_id");
        Where entityIdWhere = linkBuilder.where();
        entityIdWhere.eq("feed_id", feed.getId());


        //match entries against the id subquery, exclude the ones with status 1
        QueryBuilder entityBuilder = entityDao.queryBuilder();
        // Entries with status 1 are left out.
        entityBuilder.where().in("url", linkBuilder).and().ne("status", 1);
        // Newest pubdate first; ties put the oldest dateCreated first.
        entityBuilder.orderBy("pubdate", false);
        entityBuilder.orderBy("dateCreated", true);

        return entityDao.query(entityBuilder.prepare());
    }

    // <editor-fold desc="Loading">

    /**
     * Fetch the feed, asynchronously. Spawn a task to parse the feed and insert all entries
     *
     * @param context currently active context
     * @param url remote feed url
     * @param progressListener listener notified of progress, success and errors
     */
    public final void downloadFeed(Context context, String url, StatusListener progressListener) {
        // AsyncTask must be created and executed on the UI thread. The listener's onSuccess then
        // runs there too.
        AsyncTask<String, Boolean, Feed> fetchTask = new FeedFetchTask(this, context, progressListener);
        fetchTask.execute(url);
    }
    
    /**
     * Fetch the feed, synchronously, then parse it and insert all entries
     *
     * @param context currently active context
     * @param url remote feed url
     * @param progressListener listener notified of progress and errors
     * @return result of the load, holding the feed and its status
     */
    public final FeedLoadResult fetchFeed(Context context, String url, StatusListener progressListener) {
        // Runs the network fetch and database writes on the calling thread, so it must not be
        // called from the UI thread.
        return fetchFeedAndSave(context, url, progressListener);
    }

    /**
     * Fetch the remote source given by the <tt>src</tt> param and parse it. Then store
     * the parsed result.
     */
    static FeedLoadResult fetchFeedAndSave(Context context, String src, StatusListener progressListener) {
        // The stored feed is read before fetching, so a failed download still returns the last
        // saved copy.
        FeedLoadResult loadResult = null;
        Feed feed = null;
        SQLException sqlError = null;

        try {
            //get the populated version of the feed, if any
            feed = getFeedByUrl(src);

            //Fetch the feed, synchronously
            StringSource fetchableSource = new StringSource(src);
            loadResult = (FeedLoadResult) SystemManager.getInstance().getFeedModule().getFeedStore().load(fetchableSource, progressListener);
            // Passes only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
            // 0x01000005 passes, while 0x11000005 and 0x00000005 fail.
            if ((loadResult.getStatus() & 0x11000000) != 0x01000000) {
                if (progressListener != null) {
                    progressListener.onError(new Exception("Feed download failed with result [" + ResultCodes.getResultName(loadResult.getStatus()) + "]"),loadResult.getStatus());
                }
                loadResult.setFeed(feed);
                return loadResult;
            }

            if (progressListener != null) {
                progressListener.onResult("Saving...");
            }

            //insert the downloaded feed into the database
            Feed downloadedFeed = loadResult.getFeed();
            if (downloadedFeed != null) {
                // Only the first download creates the Feed row. Later downloads keep the stored
                // row and just save the new entries against it.
                if (feed == null) {
                    feed = downloadedFeed;
                    SystemManager.getInstance().getDatabaseModule().getHelper().getDao(Feed.class).create(downloadedFeed);
                }
                List<Entity> fetchedEntries = downloadedFeed.getEntries();
                new FeedEntryStore(context, feed).synchronize(fetchedEntries, progressListener);
            }

            //publish the populated feed
            if (feed != null) {
                // Re-reading from the database gives the merged entry list, with status-1 entries
                // dropped.
                feed.setEntries(getFeedEntries(feed));

                //update the feed's last updated timestamp
                feed.setLastUpdated(new Date());
                getFeedDao().update(feed);
            }

            if (progressListener != null) {
                progressListener.onProgress(feed,loadResult.getStatus());
            }

        } catch (SQLException e) {
            sqlError = e;
        }

        // Any SQLException goes to the listener under code 268439569.
        if (sqlError != null) {
            ErrorLogger.logException(sqlError);
            if (progressListener != null) {
                progressListener.onError(sqlError, 268439569);
            }
        }

        if (loadResult != null) {
            loadResult.setFeed(feed);
        } else {
            // Reached when an exception came before the fetch returned a result. The caller then
            // gets status 268435457 and no feed.
            loadResult = new FeedLoadResult();
            loadResult.setStatus(268435457);
        }

        return loadResult;
    }

    // </editor-fold>
}
