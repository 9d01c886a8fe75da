/*
 * Routes status events like ActivityMessageCallback but is built from a plain Context. Errors are
 * logged, progress posts empty message 10005 only when that context is a BaseActivity, and result
 * and success events do nothing.
 */
package com.cyvotia.app554829.album.callbacks;

import android.content.Context;

import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;

public final class ContextMessageCallback implements StatusListener {

    private Context context;

    public ContextMessageCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onError(Exception e, Integer action) {
        ErrorLogger.logException(e);
    }

    @Override
    public final void onProgress(Object row, Integer action) {
        // A Context that is not a BaseActivity has no handler here, so its progress events are
        // dropped without notice.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getHandler().sendEmptyMessage(
                    10005);
        }
    }

    @Override
    public final void onResult(String data) {
    }

    @Override
    public final void onSuccess(Object data, Integer action) {
    }

}
