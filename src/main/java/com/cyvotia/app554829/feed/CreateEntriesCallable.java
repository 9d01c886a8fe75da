/*
 * Inserts a batch of entities and links each one to the store's feed, counting the entities for
 * which both inserts succeeded. FeedEntryStore.insertItems runs call() inside one transaction, so
 * a thrown SQLException rolls back the whole batch.
 */
package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class CreateEntriesCallable implements Callable {
	final FeedEntryStore store;
	final Collection entities;
	CreateEntriesCallable(final FeedEntryStore store, final Collection entities) {
		this.store = store;
		this.entities = entities;
	}	 

	@Override
	public final Object call() throws SQLException {
		Calendar cal = Calendar.getInstance();
		int modified = 0;
		for (Iterator it = this.entities.iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			// add a second per entity so that each gets a distinct date
			cal.add(Calendar.SECOND, 1);
			e.setDateCreated(cal.getTime());
			boolean inserted = store.entityDao.create(e) == 1;

			FeedEntity fe = new FeedEntity();
			fe.setFeed(store.feed);
			fe.setEntity(e);

			boolean asscInserted = store.feedEntityDao.create(fe) == 1;
			// An entity counts only when both DAO create calls report one row. Both calls have
			// already run by this point, so an entity whose link failed still has its row.
			if (asscInserted & inserted) {
				modified++;
			}
		} 
		return modified;
	}
}
