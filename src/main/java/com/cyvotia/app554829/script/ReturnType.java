package com.cyvotia.app554829.script;

/**
 * Defines return types for a dependent statement
 */
public enum ReturnType
{
	/**
	 * Names must match the configured text exactly, since valueOf is case-sensitive.
	 */
	string,
	integer,
	bool
}
