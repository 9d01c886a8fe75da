/*
 * Deletes every entry URL in the given set from the database when run. For each URL it first
 * removes the owner's link rows whose entity_id matches, then the entity row whose url matches. It
 * returns how many entity rows were deleted.
 */
package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.modules.MetricsModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * task that takes the passed set of entry URL's to prune
 */
final class FeedEntryPurger implements Callable {
    final Set urls;
    final EntryTrimmer owner;

    FeedEntryPurger(EntryTrimmer owner, Set urls) {
        this.owner = owner;
        this.urls = urls;
    }

    public final Object call() throws SQLException {
        int trimCount = 0;
        Iterator iterator = urls.iterator();

        while (iterator.hasNext()) {
            String entryUrl = (String) iterator.next();
            MetricsModule.getMetrics().info("FeedEntryPurger purging entry " + entryUrl);

            // Only entity-row deletions count toward the result; the number of link rows deleted
            // here is discarded.
            PreparedDelete feedEntryDeleteQuery = (PreparedDelete) owner.feedEntityDao.deleteBuilder().where().eq("entity_id", entryUrl).prepare();
            owner.feedEntityDao.delete(feedEntryDeleteQuery);

            PreparedDelete entryDeleteQuery = (PreparedDelete) owner.entityDao.deleteBuilder().where().eq("url", entryUrl).prepare();
            trimCount += owner.entityDao.delete(entryDeleteQuery);
        }

        // An empty set returns 0; a SQLException from any delete ends the loop and leaves earlier
        // URLs already deleted.
        return Integer.valueOf(trimCount);
    }
}
