package com.cyvotia.app554829.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app554829.feed.components.Entity;
import com.cyvotia.app554829.feed.components.FeedEntity;
import com.cyvotia.app554829.data.DatabaseManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Trims stored entries.  This is intended to be run in a
 * background thread.
 * ex: <code>new EntryTrimmer(context).deleteOldEntries(maxEntries)</code>.  
 */
public final class EntryTrimmer {

	Dao entityDao;
	
	Dao feedEntityDao;
	
	/** Keep hang onto this */
	private OrmLiteSqliteOpenHelper helper;
	
	/** Manages transactions */
	private TransactionManager transactions;

	/**
	 * Opens DAOs and a transaction manager on the shared helper; a database error aborts
	 * construction.
	 */
	public EntryTrimmer(Context context) throws SQLException {

		helper = DatabaseManager.getInstance().getHelper(context);
		entityDao = helper.getDao(Entity.class);
		
		feedEntityDao = helper.getDao(FeedEntity.class);
		
		transactions = new TransactionManager(helper.getConnectionSource());
	}

	/**
	 * Purges the entries with status 1 that come after the first
	 * maxEntries - 1 of them.
	 */
	public final int deleteOldEntries(final int maxEntries) throws SQLException {

		int numDeleted = 0;
		Cursor cursor = null;
		try {			
			SQLiteDatabase db = helper.getReadableDatabase();
			
			// There is no ORDER BY, so which status-1 rows survive follows the order SQLite
			// returns.
			cursor = db.rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[] {String.valueOf(1)});
			int numRecords = cursor.getCount();
			Set urls = null;
			// Nothing is trimmed unless there are at least maxEntries status-1 rows.
			if (numRecords >= maxEntries) {
				// The rows passed over by this loop are kept; collection starts at the row the
				// cursor then rests on.
				// A limit below 1 keeps none, as a limit of 1 does.
				int offset =0;
				while (offset < Math.max(maxEntries, 1) && cursor.moveToNext()) {
					offset++;
				}
				// Not being past the last row means the cursor still has a row to read.
				if (!cursor.isAfterLast()) {
					urls = new HashSet();
					do {
						urls.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}
			// Closed before the purge so the read cursor is not held during the write transaction;
			// finally covers the exception path.
			cursor.close();
			if (urls != null && urls.size() > 0) {				
				Callable deleteFeedEntries = new FeedEntryPurger(this, urls);
				// The purge runs in one transaction, and its returned count becomes the result.
				numDeleted = ((Integer) transactions.callInTransaction(deleteFeedEntries)).intValue();
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return numDeleted;

	}
	
}
