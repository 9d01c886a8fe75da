/*
 * The shared contract: setup and teardown take a Context, fetch yields a stream with a status, and
 * download returns a status.
 */
package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.listener.Callback;

import java.io.OutputStream;

public interface Downloader {
    void setup(Context context);
    int download(String url, OutputStream out, Callback listener);
    DownloadResult fetch(String url, Callback listener);
    void teardown(Context context);
}
