package com.cyvotia.app554829.util;

public final class StringUtil
{
	public static final boolean isBlank(String toCheck)
	{
		return (toCheck == null || toCheck.trim().length() == 0);
	}

	/**
	 * returns true if the passed in string is blank or, trimmed, equals "null" ignoring case.
	 */
	public static final boolean isNullish(String s) {
		// Trimmed and ignoring case, so " NULL " counts as nullish, as do null and whitespace-only
		// strings.
		return (isBlank(s) || s.trim().equalsIgnoreCase("null"));
	}
}
