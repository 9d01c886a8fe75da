/*
 * Tries a primary downloader and, if it fails, repeats the same call on a secondary one, for both
 * download and fetch. A failure is a status whose masked flags show failure, except the size-limit
 * status and the out-of-memory status. An exception from the primary counts as the generic failure
 * status. setup and teardown go to both downloaders, primary first.
 */
package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.listener.Callback;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {

    private Downloader primary;
    private Downloader secondary;

    public FallbackDownloader(Downloader primary, Downloader secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final int download(String url, OutputStream out, Callback listener) {
        int status;
        try {
            status = primary.download(url, out, listener);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // This is the same status HttpFetchThread gives a reply that is neither 200 nor 404,
            // and its flags pass the failure test below, so an exception here also falls back.
            status = 268435712;
        }
        // Fall back on failures other than exceeding the size limit or running out of memory
        if ((status & 0x11000000) == 0x10000000 &&
                status != 268439568 && status != 268435472) {
            MetricsModule.getMetrics().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
            // The secondary's status is returned as it is, and an exception from the secondary is
            // not caught here.
            status = secondary.download(url, out, listener);
        }
        return status;
    }

    @Override
    public final DownloadResult fetch(String url, Callback listener) {
        DownloadResult res = new DownloadResult();
        // If primary.fetch throws, this result stays in place, so that case falls back like a
        // failed status.
        res.status = 268435712;
        try {
            res = primary.fetch(url, listener);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        if ((res.status & 0x11000000) == 0x10000000 &&
                res.status != 268439568 && res.status != 268435472) {
            MetricsModule.getMetrics().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
            res = secondary.fetch(url, listener);
        }
        return res;
    }

    @Override
    public final void setup(Context c) {
        primary.setup(c);
        secondary.setup(c);
    }

    @Override
    public final void teardown(Context c) {
        primary.teardown(c);
        secondary.teardown(c);

    }

}
