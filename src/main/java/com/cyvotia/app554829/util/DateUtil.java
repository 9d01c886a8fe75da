/*
 * Shared date formats and parseDate, which tries three patterns in turn: RFC 822 with seconds,
 * then ISO 8601 after its zone suffix is rewritten, then RFC 822 without seconds. When none match
 * it logs the input and returns null.
 */
package com.cyvotia.app554829.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.cyvotia.app554829.error.ErrorLogger;

public final class DateUtil
{
    /**
     * Locale.ENGLISH lets day and month names parse whatever the device locale is.
     */
    public static final DateFormat RFC822_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat RFC822_SHORT_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);

    /**
     * These display formats use the device's default locale.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy h:mm a");
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a");
    public static final DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MM/dd h:mm a");

    /**
     * The z pattern reads a zone written as "GMT" plus an offset, which is why parseDate rewrites
     * the suffix before using this format.
     */
    public static final DateFormat ISO8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

    public static Date parseDate(String dateString)
    {
        Date date = null;

        // Try formatting it with the standard RSS date format.
        try {
            date = RFC822_FORMAT.parse(dateString);
        }
        catch (Exception ex) {
            try {
                // bad date format needs some amendments
                String amended;
            	if (dateString.endsWith("Z")) {
                	// A trailing "Z" is replaced by "GMT-00:00" so the z pattern can read it.
                	amended = dateString.substring(0, dateString.length() - 1) + "GMT-00:00";
            	}
            	else {
            		// A numeric offset in the last six characters gets "GMT" in front, for example
            		// "...000+05:30" becomes "...000GMT+05:30".
            		amended = dateString.substring(0, dateString.length() - 6) + "GMT" + dateString.substring(dateString.length() - 6, dateString.length()); 
            	}

            	date = ISO8601_FORMAT.parse(amended);
            }
            catch (Exception pe) {
                // try format without seconds; a string too short to amend also ends here
                try {
                    date = RFC822_SHORT_FORMAT.parse(dateString);
                }
                catch (ParseException pex) {
                    // it's a weird format, we'll just log it.
                    ErrorLogger.logMessage(dateString, ex);
                }
            }
        }

        return date;
    }
}
