/*
 * Gives each entity in a batch a new modified date and writes it back, inside the transaction
 * opened by FeedEntryStore.updateItems. The result counts the updates that touched exactly one
 * row.
 */
package com.cyvotia.app554829.feed;

import com.cyvotia.app554829.feed.components.Entity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class UpdateDatesCallable implements Callable {
	final FeedEntryStore store;
	final Collection entities;
	UpdateDatesCallable(final FeedEntryStore store, final Collection entities) {
		this.store = store;
		this.entities = entities;
	}	 

	@Override
	public final Object call() throws SQLException {
		// Dates start from the current time, so if now is T, the first entity gets T+1s and the
		// second T+2s.
		Calendar cal = Calendar.getInstance();
		int entitiesModifiedCount = 0;				
		for (Iterator it = entities.iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			// add a second per entity so that each gets a distinct date
			cal.add(Calendar.SECOND, 1); 
			e.setDateModified(cal.getTime());
			boolean updated = store.entityDao.update(e) == 1;
			if (updated) {
				entitiesModifiedCount++;
			}
		} 
		return entitiesModifiedCount;
	}		 
}
