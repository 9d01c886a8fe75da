/*
 * Runs a map of parsed statements in the map's iteration order, with optional one-level
 * preconditions. executeScripts keeps the non-dependent statements, and for each one that names
 * dependsOn it looks that ID up in the full map and calls checkDependency. That check validates
 * the precedent's return type, condition, expected value and mode, runs its SQL through query and
 * compares the first row with the expected value. Statements whose check passes, or whose
 * precedent is missing, go through the abstract update or insert a subclass provides, and the
 * count of those that did not throw is returned.
 */
package com.cyvotia.app554829.script;

import com.cyvotia.app554829.modules.MetricsModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptExecutor
{
	/**
	 * Executes a map of {@link Statement} instances
	 * @param scripts - The statements to execute 
	 * @return - The number of successfully executed statements
	 */
	public final int executeScripts(Map scripts)
	{
		int successCount = 0;
		
		// Only non-dependent statements are executed directly; dependent ones are only checked
		// as preconditions of the statements that reference them
		Map executables = new LinkedHashMap(); 
		// Filling a LinkedHashMap keyed by ID keeps the source map's order; a repeated ID keeps
		// only the later statement.
		Iterator itr = scripts.values().iterator();
		while (itr.hasNext())
		{
			Statement stmt = (Statement) itr.next();
			if (!stmt.isDependent())
			{
				executables.put(stmt.getId(), stmt);
			}
		}
	
		// If the executables set is empty that means that all scripts were dependent and therefore
		// should be ignored since no dependency graph has hit the trigger to begin execution.
		if (executables.size() <= 0)
		{
			return successCount;
		}
		
		
		itr = executables.values().iterator();
		while (itr.hasNext())
		{
			Statement stmt = (Statement) itr.next();
			Statement precedent = null;
			boolean runStatement = true;
			// The precedent is looked up in the full scripts map, so it may be a dependent
			// statement that never runs on its own; the precedent's own dependsOn is not followed.
			if (stmt.getDependsOn() != null)
			{
				precedent = (Statement) scripts.get(stmt.getDependsOn());
				if (precedent != null)
				{
					runStatement = checkDependency(precedent);
				}
				// In this declaration the user has referenced an ID that could not be found
				else
				{
					// runStatement stays true here, so the statement still runs.
					MetricsModule.getMetrics().warn("Statement [" + stmt.getSql() + "] with ID [" + stmt.getId() + "] is said to depend on statement with ID [" + stmt.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
				}
			}
			
			if (runStatement)
			{
				MetricsModule.getMetrics().info("Executing script: [" + stmt.getSql() + "].");
				try
				{
					// A null mode or a name outside ExecutionMode throws here and is logged below
					// as an error, uncounted. A select mode matches neither branch, so no SQL runs
					// yet the statement is still counted.
					ExecutionMode mode = ExecutionMode.valueOf(stmt.getMode());
					if (mode.equals(ExecutionMode.update))
					{
						update(stmt.getSql());
					}
					else if (mode.equals(ExecutionMode.insert))
					{
						insert(stmt.getSql());
					}
					MetricsModule.getMetrics().info("Script: [" + stmt.getSql() + "] executed OK.");
					successCount++;
				}
				catch (Exception e)
				{
					MetricsModule.getMetrics().error("Script error occurred on: " + stmt.getSql() + ": " + e.getMessage());
				}
				
			}
			// This is just a : log statement
			else
			{
				MetricsModule.getMetrics().info("Script: [" + stmt.getSql() + "] will not be executed due to a failed dependency.");
			}
		}
		return successCount;
	}
	
	/**
	 * Checks the value of the statement to make sure it matches requirements
	 * @param precedent - configured value to check
	 * @return boolean indicating whether the caller should continue to run
	 */
	private boolean checkDependency(Statement precedent)
	{
		// Every early return below hands back this false, so any invalid precedent setting blocks
		// the dependent statement.
		boolean retVal = false;
		
		if (!precedent.isDependent())
		{
			// Only a warning: a precedent not marked dependent is still checked, and
			// executeScripts also runs it on its own.
			MetricsModule.getMetrics().warn("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] should designate dependent=\"true\" in configuration");
		}
		
		String stringVal = precedent.getValue();
		ReturnType returnType = null;
		// The null test comes first because Enum.valueOf throws NullPointerException, not the
		// IllegalArgumentException valueOrNull catches, on a null name.
		if (precedent.getReturnType() == null || valueOrNull(ReturnType.class, precedent.getReturnType()) == null)
		{
			MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not designate a valid return type [" + joinNames(ReturnType.values()) + "]. Statement will be ignored.");
			return retVal;
		}
		else
		{
			returnType = ReturnType.valueOf(precedent.getReturnType());
		}
		
		Condition condition = null;
		if (precedent.getCondition() == null || valueOrNull(Condition.class, precedent.getCondition()) == null)
		{
			MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not designate a valid condition [" + joinNames(Condition.values()) + "]. Statement will be ignored.");
			return retVal;
		}
		else
		{
			condition = Condition.valueOf(precedent.getCondition());
		}
		
		// Make sure the value they gave us can be parsed correctly
		try
		{
			// This pass only checks that the expected value fits the return type and that the
			// condition suits it; the parsed values are discarded. Boolean.parseBoolean never
			// throws, since anything but a case-insensitive "true" is false, so only an integer
			// value such as "abc" lands in the catch below. A string return type has no case here
			// and passes.
			switch (returnType)
			{
				case bool:
					boolean parsedVal = Boolean.parseBoolean(stringVal);
					switch (condition)
					{
						case exists:
						case equal:
						case column_exists:
							break;
						default:
							MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
							return retVal;
					}
					break;
				case integer:
					long parsedIntVal = Long.parseLong(stringVal);
					switch (condition)
					{
						case lessthan:
						case lessthanequal:
						case greaterthan:
						case greaterthanequal:
						case equal:
						case notequal:
							break;
						default:
							MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
							return retVal;
					}
					break;
			}
		}
		catch (Exception e)
		{
			MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not describe a valid return value [" + stringVal + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
			return retVal;
		}
		
		// Grab default mode if nothing specified
		ExecutionMode mode = null;
		// Unlike return type and condition, a missing or unknown mode is not fatal and falls back
		// to select.
		if (precedent.getMode() == null)
		{
			MetricsModule.getMetrics().warn("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not designate a valid mode [" + joinNames(ExecutionMode.values()) + "].  Default mode [select] will be used.");
			mode = ExecutionMode.select;
		}
		else
		{
			mode = valueOrNull(ExecutionMode.class, precedent.getMode());
			if (mode == null)
			{
				
				MetricsModule.getMetrics().warn("Invalid statement mode [" + precedent.getMode() + "] for dependent statement [" + precedent.getSql() + "] with id [" + precedent.getId() + "].   Default mode [select] will be used.");
				mode = ExecutionMode.select;
			}

		}
		
		// Check that the mode is match with the return type
		if (mode == ExecutionMode.update)
		{
			switch (returnType)
			{
				case bool:
				case integer:
					break;
				default:
					MetricsModule.getMetrics().error("Dependent script [" + precedent.getSql() + "] with id [" + precedent.getId() + "] does not designate a valid return type for mode [" + mode.name() + "]. Statement will be ignored.");
					return retVal;
			}
		}
		
		QueryResult result = null;
		try
		{
			switch (mode)
			{
				// No SQL runs for these modes, so the dependency fails.
				case insert:
				case update:
					break;
				case select:
					MetricsModule.getMetrics().info("Executing dependency script [" + precedent.getSql() + "]");
					// query is the subclass's implementation; the finally closes result even if a
					// read throws.
					result = query(precedent.getSql());
					// A string return type matches no case, so retVal stays false.
					switch (returnType)
					{
						case bool:
							// A missing row counts as false
							boolean boolReturnVal = false;
							switch (condition)
							{
								// exists compares row presence with the expected value: value
								// "false" with an empty result gives false == false, true.
								case exists:
									boolReturnVal = Boolean.parseBoolean(stringVal);
									retVal = (result.hasRow() == boolReturnVal);
									break;
								case equal:
									// Example: value "true" and a first row whose second column
									// holds 1 gives true; an empty result compares false with true
									// and gives false.
									if (result.hasRow())
									{
										boolReturnVal = result.readBoolean();
									}
									retVal = (boolReturnVal == Boolean.parseBoolean(stringVal));
									break;
								case column_exists:
									boolReturnVal = result.hasColumn(precedent.getColumnName());
									retVal = (boolReturnVal == Boolean.parseBoolean(stringVal));
									break;
							}
							break;
						case integer:
							long longReturnVal = Long.parseLong(stringVal);
							// An empty result compares as 0. Example: value "5" with lessthan and
							// a first row of 3 gives 3 < 5, true; an empty result with greaterthan
							// gives 0 > 5, false.
							long condVal = 0;
							if (result.hasRow())
							{
								condVal = result.readLong();
							}
							switch (condition)
							{
								case lessthan:
									retVal = (condVal < longReturnVal);
									break;
								case greaterthan:
									retVal = (condVal > longReturnVal);
									break;
								case lessthanequal:
									retVal = (condVal <= longReturnVal);
									break;
								case greaterthanequal:
									retVal = (condVal >= longReturnVal);
									break;	
								case equal:
									retVal = (condVal == longReturnVal);
									break;
								case notequal:
									retVal = (condVal != longReturnVal);
									break;
							}
							break;

					}
					break;
			}
		}
		finally
		{
			if (result != null)
			{
				result.close();
			}
		}
		return retVal;
	}
	
	/**
	 * The constant with the given name, or null when the enum has none, where valueOf would throw.
	 */
	private static <T extends Enum<T>> T valueOrNull(Class<T> type, String name)
	{
		try
		{
			return Enum.valueOf(type, name);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
	/**
	 * Joins the constants' names with commas and no spaces for the log messages, e.g.
	 * ExecutionMode values give "select,update,insert".
	 */
	private static String joinNames(Enum[] en)
	{
		StringBuffer buf = new StringBuffer();
		for (int x = 0; x < en.length; x++)
		{
			if (x > 0)
			{
				buf.append(",");
			}
			Enum v = en[x];
			buf.append(v.name());
		}
		return buf.toString();
	}

	public abstract QueryResult query(String sql);
	public abstract void update(String sql);
	public abstract void insert(String sql);
}
