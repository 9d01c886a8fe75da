/*
 * Writes log messages to Android's Log under a fixed tag, filtering by a numeric level where a
 * lower level means more output. Each method compares the level with its own threshold: debug 1,
 * info 2, warn 3, error 4. The level starts at 1 and is changed only by resetLevel, which sets it
 * back to 1, so every message type is written.
 */
package com.cyvotia.app554829.log;

import android.util.Log;

/**
 * Logging aggregator.
 */
public final class AndroidLogger extends Logger {
    // 1 = debug, 2 = info, 3 = warn, 4 = error
    private int level = 1;

    @Override
    public final boolean isDebugEnabled() {
        // True only at level 1, the same check debug applies before writing.
        return level <= 1;
    }

    @Override
    public final boolean isInfoEnabled() {
        return level <= 2;
    }

    @Override
    public final void debug(String msg) {
        if (level <= 1) {
            Log.d("Zentrix", msg);
        }
    }

    @Override
    public final void error(String msg) {
        // Errors are checked against 4, the highest level, so they are written at any level from 1
        // to 4.
        if (level <= 4) {
            Log.e("Zentrix", msg);
        }
    }

    @Override
    public final void errorWithCause(String msg, Throwable cause) {
        if (level <= 4) {
            Log.e("Zentrix", msg, cause);
        }
    }

    @Override
    public final void info(String msg) {
        if (level <= 2) {
            Log.i("Zentrix", msg);
        }
    }

    @Override
    public final void warn(String msg) {
        if (level <= 3) {
            Log.w("Zentrix", msg);
        }
    }

    @Override
    public final void warnWithCause(String msg, Throwable cause) {
        if (level <= 3) {
            Log.w("Zentrix", msg, cause);
        }

    }

    /**
     * Resets the level of Logging output.
     */
    public final void resetLevel() {
        level = 1;
    }
}
