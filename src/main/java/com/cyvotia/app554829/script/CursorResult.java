/*
 * Adapts an Android Cursor to QueryResult, keeping a flag for whether the cursor sits on a row.
 */
package com.cyvotia.app554829.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult
{
	private Cursor cursor;
	private boolean hasCurrent = false;
	
	public CursorResult(Cursor cursor)
	{
		this.cursor = cursor;
		// An empty cursor leaves hasCurrent false, which callers read as no row.
		hasCurrent = cursor.moveToFirst();
	}

	public final boolean hasRow()
	{
		return hasCurrent;
	}
	
	public final boolean readBoolean()
	{
		// Reads the second column (index 1); only a stored 1 counts as true, and each read also
		// advances to the next row.
		boolean val = (cursor.getInt(1) == 1);
		hasCurrent = cursor.moveToNext();
		return val;
	}

	public final long readLong()
	{
		long val = cursor.getLong(1);
		hasCurrent = cursor.moveToNext();
		return val;
	}

	public final boolean hasColumn(String columnName)
	{
		int index = cursor.getColumnIndex(columnName);
		if (index < 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public final void close()
	{
		cursor.close();
	}
}
