package com.cyvotia.app554829.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream whose skip() keeps skipping until the requested number of
 * bytes has been skipped or the underlying stream stops advancing.
 */
public final class FullSkipInputStream extends FilterInputStream {
    public FullSkipInputStream(InputStream is) {
        super(is);
    }

    @Override
    public final long skip(long bytes) throws IOException {
        long skipped = 0;
        // A single skip() on the wrapped stream may skip fewer bytes than asked, so keep asking; a
        // zero or negative request returns 0 at once.
        while (skipped < bytes) {
            long result = in.skip(bytes - skipped);
            if (result == 0) {
                // Stopping at zero progress keeps this from spinning forever at end of stream.
                break; // no further progress
            } else {
                skipped += result;
            }
        }
        return skipped;
    }
}
