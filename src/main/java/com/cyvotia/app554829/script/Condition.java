package com.cyvotia.app554829.script;

/**
 * Defines comparative operations for executing a statement
 */
public enum Condition
{
	// value should equal compare value 
	equal,
	// value should be greater than compare value - integers only 
	greaterthan,
	// value should be greater than or equal to compare value - integers only
	greaterthanequal,
	// value should be less than or equal to compare value - integers only
	lessthanequal,
	// value should be less than compare value - integers only
	lessthan,
	// value should not be equal to compare value 
	notequal,
	// Whether a record exists or not - boolean only
	exists,
	// Whether the specified column exists - boolean only
	column_exists
}
