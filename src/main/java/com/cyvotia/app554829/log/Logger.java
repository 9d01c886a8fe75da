/*
 * Defines the logging operations a backend implements. log is the only concrete method and
 * forwards to debug, so its output follows the subclass's debug filtering.
 */
package com.cyvotia.app554829.log;

/**
 * Top level logging
 *
 */
public abstract class Logger {
    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract void debug(String msg);

    public void log(String msg) {
        debug(msg);
    }

    public abstract void error(String msg);

    public abstract void errorWithCause(String msg, Throwable cause);

    public abstract void info(String msg);

    public abstract void warn(String msg);

    public abstract void warnWithCause(String msg, Throwable cause);
}
