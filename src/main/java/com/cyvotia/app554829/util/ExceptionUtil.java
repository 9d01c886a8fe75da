/*
 * Renders a throwable's full stack trace into a string by printing it to a StringWriter. If
 * flushing throws, the message from getMessage is returned instead.
 */
package com.cyvotia.app554829.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ExceptionUtil
{
    public static final String stackTraceToString(Throwable t)
    {
        String ret = t.getMessage();

        Writer write = new StringWriter();
        // The second argument turns on autoflush for println calls.
        PrintWriter print = new PrintWriter(write, true);
        t.printStackTrace(print);

        try {
            print.flush();
            write.flush();
            ret = write.toString();
        }
        catch (IOException e) {
        	// don't log this - this is just for extracting the message
        }

        return ret;
    }
}
