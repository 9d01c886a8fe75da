/*
 * Runs one LoadRequest off the UI thread: the item loads itself and the status is stored on the
 * item. The status is reported through onProgress from the background thread, then onSuccess
 * receives it on the UI thread.
 */
package com.cyvotia.app554829.cache.task;

import android.os.AsyncTask;

import com.cyvotia.app554829.error.ErrorLogger;

/**
 * Uses an AsyncTask to load items from cache and posts the result back to the UI thread
 * through the listener's methods.
 */
public final class CacheLoadTask extends AsyncTask {

    /**
     * Set in the background and read in onPostExecute; AsyncTask makes these writes visible there.
     */
    private LoadRequest request;

    @Override
    protected final Object doInBackground( final Object[] args ) {
        return performLoad((LoadRequest[]) args);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Integer r = (Integer) result;
        if (request != null && request.getListener() != null) {
            request.getListener().onSuccess(request.getItem(), r);
        }
    }

    private Integer performLoad( final LoadRequest... args ) {
        try {
            request = args[0];
            final int status = request.getItem().loadValue(request.getContext(), request.getListener());
            request.getItem().setResult(status);
            if (request.getListener() != null) {
                request.getListener().onProgress(request.getItem(), status);
            }
            return status;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            // Failure code, still delivered to onSuccess when the request was read.
            return 268435712;
        }
    }
}
