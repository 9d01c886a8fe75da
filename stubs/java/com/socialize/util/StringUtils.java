// Stand-in for the Socialize SDK: only the members this app calls.
package com.socialize.util;

public final class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
