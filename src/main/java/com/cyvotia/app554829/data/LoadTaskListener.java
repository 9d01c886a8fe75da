/*
 * Relay passed to FeedLoader's fetch: it forwards text progress to the task's listener and records
 * errors on the task, ignoring the other callbacks.
 */
package com.cyvotia.app554829.data;

import com.cyvotia.app554829.listener.StatusListener;

final class LoadTaskListener implements StatusListener {
    final FeedLoadTask task;

    LoadTaskListener(FeedLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(String progress) {
        // task.listener is non-null here, since FeedLoadTask creates this relay only when it has a
        // listener.
        task.listener.onResult(progress);
    }

    // results are taken from the returned load result instead
    @Override
    public final void onSuccess(Object result, Integer status) {
    }

    @Override
    public final void onProgress(Object result, Integer status) {
    }

    @Override
    public final void onError(Exception error, Integer status) {
        task.error = error;
    }
}
