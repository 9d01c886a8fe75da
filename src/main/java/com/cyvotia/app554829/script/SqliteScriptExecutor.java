/*
 * Binds the asset-script runner to an Android SQLiteDatabase. query wraps a raw query's cursor in
 * a CursorResult, while update and insert both compile the SQL into a statement, execute it and
 * close it even when execution throws. The database is used as given and is never opened or closed
 * here.
 */
package com.cyvotia.app554829.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptExecutor extends AssetScriptLoader
{
	private SQLiteDatabase database;
	
	public SqliteScriptExecutor(SQLiteDatabase db, String assetPath)
	{
		super(assetPath);
		this.database = db;
	}

	public final QueryResult query(String sql)
	{
		// No selection arguments are passed, so the SQL must be complete as written.
		Cursor cursor = database.rawQuery(sql, null);
		return new CursorResult(cursor);
	}

	public final void update(String sql)
	{
		SQLiteStatement stmt = database.compileStatement(sql);
		try
		{
			stmt.execute();
		}
		finally
		{
			stmt.close();
		}
	}

	public final void insert(String sql)
	{
		SQLiteStatement stmt = database.compileStatement(sql);
		try
		{
			stmt.execute();
		}
		finally
		{
			stmt.close();
		}
	}
}
