/*
 * Runs EntryTrimmer on the AsyncTask background thread, using the Context passed as the first
 * execute argument. It purges status-1 entries beyond the max.entries setting, with 100 as the
 * default.
 */
package com.cyvotia.app554829.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.error.ErrorLogger;

import java.sql.SQLException;

/**
 * Trims the stored feed entries in the background.
 */
public final class TrimEntriesTask extends AsyncTask {
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return trimEntries((Context) params[0]);
	}
	
	private static Void trimEntries(Context... args) {
 		 Context context = args[0];
 		 try { 			 
 			 new EntryTrimmer(context).deleteOldEntries(
 					SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("max.entries", 100));
 		 } catch (SQLException x) {
 			 // SQL failures are only logged, and the task result is null either way.
 			 ErrorLogger.logException(x);
 		 }				 		 
 		 return null;
	 }
}
