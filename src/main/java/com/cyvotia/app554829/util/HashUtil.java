/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex characters, built one
 * byte at a time; if MD5 is unavailable it logs the error and returns "".
 */
package com.cyvotia.app554829.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app554829.error.ErrorLogger;

public final class HashUtil
{
	public static final String md5Hex(String plain) {
        String value = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(plain.getBytes());
            byte[] digestBytes = digest.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0 to 255, so -1 gives "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(0xFF & digestBytes[i]);
                // Bytes below 0x10 give one digit, so 0x0a becomes "a" and is prefixed to "0a".
                if (hex.length() == 1)
                    sb.append("0");
                sb.append(hex);
            }

            value = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
        	ErrorLogger.logException(e);
        }

        return value;
	}
}
