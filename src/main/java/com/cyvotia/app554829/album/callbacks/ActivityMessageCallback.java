/*
 * Forwards status events from background work to an activity. Errors go to the error log, each
 * progress event posts empty message 10002 to the activity's handler, and result and success
 * events are ignored.
 */
package com.cyvotia.app554829.album.callbacks;

import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;

public final class ActivityMessageCallback implements StatusListener {

    private BaseActivity activity;

    public ActivityMessageCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(Exception e, Integer action) {
        ErrorLogger.logException(e);
    }

    @Override
    public final void onProgress(Object row, Integer action) {
        // Posting through the handler moves the progress signal onto the handler's thread; the row
        // and action are not passed along.
        activity.getHandler().sendEmptyMessage(
                10002);
    }

    @Override
    public final void onResult(String data) {
    }

    @Override
    public final void onSuccess(Object data, Integer action) {
    }

}
