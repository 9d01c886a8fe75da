package com.cyvotia.app554829.download;

import android.content.Context;

import com.cyvotia.app554829.listener.Callback;

import java.io.OutputStream;

/**
 * Call setup before use and teardown after; download returns a status, fetch a result.
 */
public interface Downloader {
    void setup(Context c);
    int download(String url, OutputStream out, Callback l);
    DownloadResult fetch(String url, Callback l);
    void teardown(Context c);
}
