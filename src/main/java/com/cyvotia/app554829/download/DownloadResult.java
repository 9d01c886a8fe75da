package com.cyvotia.app554829.download;

import java.io.InputStream;

/**
 * Filled by fetch threads; length stays -1 unless a size is known.
 */
public final class DownloadResult {
    public InputStream stream;
    public long length = -1;
    public int status;
}
