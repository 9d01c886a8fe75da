/*
 * Wraps the map of parsed statements; executeScripts looks precedents up in it by ID.
 */
package com.cyvotia.app554829.script;

import java.util.Map;

public final class StatementMap
{
	private Map statements;

	public final Map getStatements()
	{
		return statements;
	}

	public final void setStatements(Map statements)
	{
		this.statements = statements;
	}
}
