/*
 * Returns the MD5 of a string's default-charset bytes as hex, left-padded to 32 characters. The
 * MessageDigest is created once in the static block and shared by all calls.
 */
package com.cyvotia.app554829.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app554829.error.ErrorLogger;

public final class DigestUtil
{
	static MessageDigest digest = null;

	static
	{
		// Static initialization of MD5 digest.
		try {
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex) {
			ErrorLogger.logException(ex);
		}
	}

	public static String md5Hex(String plain)
	{
		// If MD5 is unavailable, the input itself is returned.
		String ret = plain;
		try {
			if (digest == null) digest = MessageDigest.getInstance("MD5");
			byte[] md5sum = digest.digest(plain.getBytes());

			BigInteger number = new BigInteger(1, md5sum);
			ret = number.toString(16);

			// BigInteger.toString drops leading zeros; a digest whose first byte is 0x0f gives 31
			// characters and is padded to 32.
			while (ret.length() < 32) {
				ret = "0" + ret;
			}
		}
		catch (NoSuchAlgorithmException ex) {
			ErrorLogger.logException(ex);
		}

		return ret;
	}
}
