/*
 * Names the modes a statement's mode string may hold.
 */
package com.cyvotia.app554829.script;

public enum ExecutionMode
{
	select,
	update,
	insert
}
