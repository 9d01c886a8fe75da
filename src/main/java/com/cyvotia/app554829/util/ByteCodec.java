/*
 * Static helpers that pair NO_WRAP encoding with DEFAULT decoding, which accepts both wrapped and
 * unwrapped input.
 */
package com.cyvotia.app554829.util;

import android.util.Base64;

/**
 * Base64 without line breaks, so encoded values fit the line-based cache and session files.
 */
public final class ByteCodec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] encodeBytes(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String decodeString(String data) {
		// The bytes become a String in the platform default charset; malformed Base64 throws
		// IllegalArgumentException from decode.
		return new String(decode(data));
	}
}
