/*
 * Streams a fetched download into an output stream, reporting progress and enforcing a byte limit,
 * on top of the fetch step that each subclass supplies. download calls fetch and checks the status
 * it returns, then copies the stream through a buffer of bufferSize bytes and closes the input in
 * finally. The int it returns is the success status, the fetch's own failure status, the
 * size-limit status or the I/O-failure status.
 */
package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.listener.Callback;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

    /**
     * The limit is 5 MiB (5,242,880 bytes); zero or a negative value turns off the check in
     * download.
     */
    private long maxBytes = 5*1024*1024;
    private int bufferSize = 4096;
    protected Context context;

    private final NumberFormat percentFormat = new DecimalFormat("##0");
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    public BaseDownloader(Context context) {
        this.context = context;
    }

    @Override
    public abstract DownloadResult fetch(String url, Callback listener);

    @Override
    public final int download(String url, OutputStream outputStream, Callback listener) {
        InputStream in = null;
        int status;
        try {
            DownloadResult res = fetch(url, listener);
            // The 0x01000000 flag marks a successful fetch
            if ((res.status & 0x11000000) == 0x01000000) {
                in = res.stream;
                if (listener != null) listener.onResult(context.getString(R.string.net_downloading));
                // The success status is set before copying starts; a read error or the size limit
                // below replaces it.
                status = 16777217;

                InputStream bufferedIn = new BufferedInputStream(in, bufferSize);

                // Transfer bytes from in to out
                byte[] buf = new byte[bufferSize];
                int len;
                long read = 0;
                long totalSize = res.length;
                // Zero-length reads are skipped, so they are not logged, counted or reported as
                // progress.
                while ((len = bufferedIn.read(buf, 0, buf.length)) >= 0) {
                    if (len == 0) {
                        continue;
                    }

                    MetricsModule.getMetrics().debug("Read [" + len + "] bytes");
                    read += len;
                    if (listener != null) {
                        // A known length gives a percentage: 512,000 of 1,024,000 bytes prints
                        // 50%. An unknown length (-1, the DownloadResult default) gives kilobytes
                        // read instead: 2,048,000 bytes prints 2,000KB.
                        if (totalSize > 0) {
                            listener.onResult(context.getString(R.string.net_downloading) + percentFormat.format(read/(float) totalSize * 100) + "%");
                        } else {
                            listener.onResult(context.getString(R.string.net_downloading) + sizeFormat.format(read / 1024f));
                        }
                    }

                    // The check runs after counting but before writing, so the chunk that crosses
                    // the limit never reaches the output.
                    if (maxBytes > 0 && read > maxBytes) {
                        status = 268439568;
                        break;
                    }

                    MetricsModule.getMetrics().debug("Writing [" + len + "] bytes");
                    outputStream.write(buf, 0, len);
                }
                // The output is only flushed, not closed; the caller keeps ownership of
                // outputStream.
                outputStream.flush();
            } else {
                if (listener != null) listener.onResult(context.getString(R.string.net_error));
                status = res.status;
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
            // An I/O failure while reading or writing replaces any earlier status, including
            // success.
            status = 268435473;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return status;
    }

    public final long getMaxBytes() {
        return maxBytes;
    }

    public final void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
