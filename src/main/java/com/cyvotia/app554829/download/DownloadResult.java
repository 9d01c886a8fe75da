package com.cyvotia.app554829.download;

import java.io.InputStream;

/**
 * Filled by fetch threads; length stays -1 unless a size is known.
 */
public final class DownloadResult {
    public InputStream stream;
    public long length = -1;
    public int status;

    /**
     * Gives the fetch up with the timeout status, unless the fetch thread has handed its stream
     * over already; the thread hands it over under this same lock and releases one that comes later.
     */
    public synchronized void timeOut() {
        if (stream == null) status = 268439552;
    }
}
