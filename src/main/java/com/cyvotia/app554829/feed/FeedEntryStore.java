/*
 * Persists the entries of one feed through ORMLite and answers the lookups that EntitySynchronizer
 * relies on. Reads are raw SQL queries that collect entity URLs into sorted sets. Writes wrap
 * CreateEntriesCallable, UpdateDatesCallable or MarkReadCallable in a transaction and return the
 * count that callable reports. Those callables read the package-visible feed and DAO fields, which
 * the constructor sets before any other method can run.
 */
package com.cyvotia.app554829.feed;

import android.content.Context;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.feed.components.FeedEntity;
import com.cyvotia.app554829.data.DatabaseManager;
import com.cyvotia.app554829.data.EntitySynchronizer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Stores the entries of a single feed in the database.
 */
public  final class FeedEntryStore extends EntitySynchronizer {

	/**
	 * Passed to queryRaw when the SQL holds its values inline and has no placeholders.
	 */
	private static final String[] EMPTY_ARGS = new String[0];
	
	/** Keep hang onto this */
	private OrmLiteSqliteOpenHelper helper;
	
	/**
	 * Read by the callables in this package; new entries are linked to this feed.
	 */
	Feed feed;
	Dao feedEntityDao;
	Dao entityDao;
	
	/** Manages transactions */
	private TransactionManager transactions;

	public FeedEntryStore(Context context, Feed feed) throws SQLException {
		
		helper = DatabaseManager.getInstance().getHelper(context);
		
		entityDao = helper.getDao(Entity.class); 
		feedEntityDao = helper.getDao(FeedEntity.class);
		
		this.feed = feed;
		transactions = new TransactionManager(helper.getConnectionSource());
	
	}

	/** Returns all persisted URLs of this feed */
	@Override
	public final Collection getStoredItems() {
		// Stays null if queryRaw itself throws, so callers can get null rather than an empty set.
		Set storedUrls = null;
		GenericRawResults<String[]> raws = null;
		try {
			// get all the urls
			String selectSQL = "SELECT E.url FROM " +
							   "Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url " +
							   "INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";

			// perform the query
			raws = entityDao.queryRaw(selectSQL,String.valueOf(feed.getId()));
			storedUrls = new TreeSet();

			// collect the results
			for (String[] raw : raws.getResults()) {				
				// Each row has a single column, the URL. The TreeSet drops duplicates and keeps
				// the URLs sorted.
				storedUrls.add(raw[0]);
			}

		} catch (SQLException x){
			ErrorLogger.logException(x);
		} finally {
			if (raws != null) {
				try {
					raws.close();
				} catch (SQLException x) {
					ErrorLogger.logException(x);
				}
			}
		}
		return storedUrls;
	}

	/** 
	 * Returns the URLs of the given entries that are already stored.
	 */
	@Override	
	public final Collection getMatchingIds(Collection entries) {

		GenericRawResults<String[]> raws = null;
		Set storedUrls = null;
		// Null or empty input returns null, not an empty set, so callers must test for null.
		if (entries == null || entries.size() <= 0) {
			return storedUrls;
		}

		try {
			String selectSQL = "SELECT E.url FROM Entity E WHERE E.url IN (";
			StringBuilder builder = new StringBuilder();
			builder.append(selectSQL);
			int index = 0;
			// Builds one IN list with every URL quoted inline. For the URLs a and it's, the query
			// ends IN ('a','it''s').
			for (Iterator it = entries.iterator(); it.hasNext();) {
				Entity e = (Entity) it.next();
				if (index > 0) {
					builder.append(",");	
				}
				builder.append("'");
				// quotes are doubled so a URL cannot break out of the literal
				builder.append(String.valueOf(e.getUrl()).replace("'", "''"));
				builder.append("'");			    
				++index;
			}
			builder.append(")");

			raws = entityDao.queryRaw(builder.toString(), EMPTY_ARGS);

			// Input URLs that appear more than once collapse into one result here.
			storedUrls = new TreeSet();
			for (String[] raw : raws.getResults()) {
				storedUrls.add(raw[0]);			
			}

		} catch (SQLException x){
			ErrorLogger.logException(x);
		} finally {
			if (raws != null) {
				try {
					raws.close();
				} catch (SQLException x) {
					// the show must go on
					ErrorLogger.logException(x);
				}
			}
		}
		return storedUrls;
	}

	/**
	 * Sets a new modified date on each entity and updates it.
	 */
	@Override	
	public final int updateItems(Collection c) {
		int entitiesModifiedCount = 0;
		// A null collection or a failed transaction leaves the count at 0. callInTransaction rolls
		// back every update when the callable throws.
		if (c != null) {
			try {
				Callable act = new UpdateDatesCallable(this, c);
				Integer result = (Integer) transactions.callInTransaction(act);
				entitiesModifiedCount = result.intValue();
			} catch (SQLException x) {
				ErrorLogger.logException(x);
			}
		}
		return entitiesModifiedCount;
	}

	@Override	
	public final int insertItems(Collection c) {
		int entitiesInsertedCount = 0;
		if (c != null) {
			// try to perform a manual transaction
			try {
				Callable act = new CreateEntriesCallable(this, c);
				Integer retVal = (Integer) transactions.callInTransaction(act);				  
				entitiesInsertedCount = retVal.intValue();
			} catch (SQLException x) {
				ErrorLogger.logException(x);
			}

		}
		return entitiesInsertedCount;

	}

	@Override	
	public final int deleteItems(Collection c) {
		int entitiesModifiedCount = 0;
		if (c != null) {
			try {			
				// Deleting here means marking as read. MarkReadCallable sets status 1 on each
				// entity it finds by id, and the rows stay until EntryTrimmer purges status-1
				// entries beyond its limit.
				Callable act = new MarkReadCallable(this, c);
				Integer result = (Integer) transactions.callInTransaction(act);
				entitiesModifiedCount = result.intValue();
			} catch (SQLException x) {
				ErrorLogger.logException(x);
			}
		}
		return entitiesModifiedCount;
	}
}
