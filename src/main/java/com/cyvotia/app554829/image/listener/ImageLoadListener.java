package com.cyvotia.app554829.image.listener;

import android.content.Context;

import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;

/**
 * Callback for asynchronous image loading.
 *
 */
public final class ImageLoadListener implements StatusListener {
    private Context context;

    public ImageLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object data, Integer newStatus) {

        //do nothing here, it should update with onProgress
    }

    @Override
    public final void onError(Exception e, Integer newStatus) {
        // Errors are only logged; the status argument is not used.
        ErrorLogger.logException(e);
    }

    @Override
    public final void onProgress(Object data, Integer newStatus) {
        // Only a BaseActivity context is notified; for any other context progress does nothing.
        if (context instanceof BaseActivity) {
            // The message goes through the activity's handler, so it is handled on that handler's
            // thread rather than the loading thread.
            BaseActivity baseActivity = (BaseActivity) context;
            // tell the activity that an image has been loaded
            baseActivity.getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onResult(String text){
    }
}
