/*
 * Row access that ScriptExecutor uses to judge a dependency's query result; CursorResult
 * implements it over an Android Cursor.
 */
package com.cyvotia.app554829.script;

public abstract class QueryResult
{
	public abstract boolean hasRow();
	public abstract boolean hasColumn(String columnName);
	public abstract boolean readBoolean();
	public abstract long readLong();
	public abstract void close();
}
