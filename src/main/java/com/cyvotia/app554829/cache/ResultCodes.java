/*
 * Turns integer result codes into display text. getResultMessage looks up a string resource id and
 * resolves it through the Context; if the code has no resource id, it falls back to getResultName,
 * which returns the constant name from a second table. Both tables are static TreeMaps filled once
 * in the static initializer. All eleven codes with resource ids also have names, while six codes
 * have names only, so for those the message is the bare name. A code in neither table yields null
 * from both methods.
 */
package com.cyvotia.app554829.cache;

import android.content.Context;

import com.cyvotia.app554829.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultCodes
{
    public ResultCodes()
    {
    }

    // Falls back to the code's name when no localized message exists
    public static final String getResultMessage(Context context, int resultCode)
    {
        // Looks up the map twice, then unboxes the Integer resource id: 0x10000001 resolves to the
        // localized RESULT_FAIL_NOT_FOUND string, while 0x1000001 has no id and returns
        // "RESULT_SUCCESS".
        return resourceIdsByCode.get(Integer.valueOf(resultCode)) != null ? context.getString(((Integer)resourceIdsByCode.get(Integer.valueOf(resultCode))).intValue()) : getResultName(resultCode);
    }

    /**
     * Not final, but only the static initializer writes to it.
     */
    private static Map namesByCode = new TreeMap();
    private static final Map resourceIdsByCode;

    static 
    {
        resourceIdsByCode = new TreeMap();
        // Resource ids are stored autoboxed as Integer and cast back in getResultMessage.
        resourceIdsByCode.put(0x10000001, R.string.RESULT_FAIL_NOT_FOUND);
        resourceIdsByCode.put(0x10000010, R.string.RESULT_FAIL_OUT_OF_MEMORY);
        resourceIdsByCode.put(0x10000011, R.string.RESULT_FAIL_IO_ERROR);
        resourceIdsByCode.put(0x10000100, R.string.RESULT_FAIL_UNKNOWN);
        resourceIdsByCode.put(0x10001000, R.string.RESULT_FAIL_TIMEOUT);
        resourceIdsByCode.put(0x10001001, R.string.RESULT_FAIL_INVALID_URL);
        resourceIdsByCode.put(0x10000101, R.string.RESULT_FAIL_NO_PROVIDER);
        resourceIdsByCode.put(0x10001010, R.string.RESULT_FAIL_DATA_TOO_LARGE);
        resourceIdsByCode.put(0x10001011, R.string.RESULT_FAIL_INTERNAL_ERROR);
        resourceIdsByCode.put(0x10000111, R.string.RESULT_FAIL_BAD_FEED);
        resourceIdsByCode.put(0x10001110, R.string.RESULT_FAIL_NO_CONNECTION);
        // Names are the only text for FAIL, SUCCESS, RESULT_NEW and the three RESULT_SUCCESS
        // codes.
        namesByCode.put(0x10000000, "FAIL");
        namesByCode.put(0x1000000, "SUCCESS");
        namesByCode.put(0x1111111, "RESULT_NEW");
        namesByCode.put(0x1000001, "RESULT_SUCCESS");
        namesByCode.put(0x1000010, "RESULT_SUCCESS_CACHE");
        namesByCode.put(0x1000011, "RESULT_SUCCESS_FILE");
        namesByCode.put(0x10000001, "RESULT_FAIL_NOT_FOUND");
        namesByCode.put(0x10000010, "RESULT_FAIL_OUT_OF_MEMORY");
        namesByCode.put(0x10000011, "RESULT_FAIL_IO_ERROR");
        namesByCode.put(0x10000100, "RESULT_FAIL_UNKNOWN");
        namesByCode.put(0x10000101, "RESULT_FAIL_NO_PROVIDER");
        namesByCode.put(0x10001010, "RESULT_FAIL_DATA_TOO_LARGE");
        namesByCode.put(0x10001000, "RESULT_FAIL_TIMEOUT");
        namesByCode.put(0x10001001, "RESULT_FAIL_INVALID_URL");
        namesByCode.put(0x10001011, "RESULT_FAIL_INTERNAL_ERROR");
        namesByCode.put(0x10000111, "RESULT_FAIL_BAD_FEED");
        namesByCode.put(0x10001110, "RESULT_FAIL_NO_CONNECTION");
    }

    public static final String getResultName(int resultCode)
    {
        // Returns null for any code not entered above.
        return (String)namesByCode.get(Integer.valueOf(resultCode));
    }
}
