/*
 * Marks stored entities as read by id, inside the transaction opened by
 * FeedEntryStore.deleteItems, and returns how many rows were updated.
 */
package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class MarkReadCallable implements Callable {
	final FeedEntryStore store;
	final Collection entityIds;
	MarkReadCallable(final FeedEntryStore store, final Collection entityIds) {
		this.store = store;
		this.entityIds = entityIds;
	}	 

	@Override
	public final Object call() throws SQLException {
		int entitiesModifiedCount = 0;				
		for (Iterator it = entityIds.iterator(); it.hasNext(); ) {
			String entityId = (String) it.next();
			// The collection must hold String ids, since each element is cast to String. An id
			// with no stored entity is skipped and not counted.
			Object result = store.entityDao.queryForId(entityId);
			boolean updated = false;
			if (result != null) { 
				// set the entity status to 1 and touch its modified date
				Entity rssEntity = (Entity) result;
				// Status 1 is the value that EntryTrimmer selects when it purges entries.
				rssEntity.setStatus(1);
				rssEntity.setDateModified(new Date());
				updated = store.entityDao.update(rssEntity) == 1;
				
			}
			if (updated) {
				entitiesModifiedCount++;
			}
		} 						 
		return entitiesModifiedCount;
	}		
}
