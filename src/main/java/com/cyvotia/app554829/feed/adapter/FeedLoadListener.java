/*
 * Turns each feed-load callback into a Message for the activity's handler, whose what value picks
 * the handler that runs. The message bundle carries the url, the section, the view ids and the
 * result code. A status passes when its bits masked by 0x11000000 equal 0x01000000; a passing
 * status sends successWhat plus a second message with the section title. Any other status sends
 * 10006 or 10008. After cancel(), progress and text updates are dropped, but errors are still
 * sent.
 */
package com.cyvotia.app554829.feed.adapter;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.activity.BaseActivity;
import com.cyvotia.app554829.cache.ResultCodes;
import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.components.Feed;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StringUtil;

/**
 * feed load listener. posts messages to the activity's handler to dismiss the loading UI
 * and show the feed once the load succeeds, or an error otherwise
 *
 */
public final class FeedLoadListener implements StatusListener {

    private String url;
    private String section;
    private BaseActivity activity;

    private int viewId;
    private int sectionViewId;

    /**
     * Message codes for a successful load and for onError, chosen by the caller, for example 10001
     * and 10006 for the main feed.
     */
    private int successWhat = 0;
    private int errorWhat = 0;

    private boolean retryOnFailure = false;

    /**
     * Set by cancel() when FeedLoader starts a newer load; never reset, so a cancelled listener
     * stays silent for progress and text.
     */
    private boolean cancelled = false;

    public FeedLoadListener(BaseActivity activity,
                       String url,
                       String section,
                       int viewId,
                       int successWhat,
                       int errorWhat,
                       boolean addRetry) {
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        retryOnFailure = addRetry;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    @SuppressWarnings({"unchecked"})
    public final void onProgress(Object object, Integer status) {
        Feed feed = (Feed)object;
        if (!cancelled) {

            // A failed status defaults to code 10006, and only status 268439824 maps to 10008; a
            // passing status replaces either with successWhat.
            int what = 10006;
            if(status == 268439824){
                what = 10008;
            }

            //if everything resulted fine, show the feed.
            if ((status & 0x11000000) != 0x01000000) {

                MetricsModule.getMetrics().warn("Feed load failed with error [" + ResultCodes.getResultName(status) + "]");
                if (retryOnFailure) {
                    // With retry enabled, a failed load also pops the last navigation action
                    // before the message is sent.
                    SystemManager.getInstance().getNavigationModule().popLastAction();
                }

            } else {
                //report success
                what = successWhat;
            }

            // The loaded handler reads url, view and section_view from these keys; the error
            // handlers read view, section and result.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("section", section);
            bundle.putInt("view", viewId);
            bundle.putInt("section_view", sectionViewId);
            bundle.putInt("result", status);

            Message message = new Message();
            message.setData(bundle);
            message.what = what;

            activity.getHandler().sendMessage(message);

            if ((status & 0x11000000) == 0x01000000) {
                //if this is going to work, update the section title
                bundle = new Bundle();
                // A non-blank section name wins over the feed's own title; when the section is
                // blank, feed must be non-null here or getTitle throws.
                String sectionTitle = !StringUtil.isBlank(section) ? section : feed.getTitle();
                bundle.putString("text", sectionTitle);
                message = new Message();
                message.setData(bundle);
                // Uses 10099, the same code onResult uses for plain status text.
                message.what = 10099;
                activity.getHandler().sendMessage(message);
            }
        }
    }

    /**
     * feed load failed due to an error. notify the handler and translate the message
     */
    public final void onError(Exception t, Integer status) {

        // onResult sends "Error" only if not cancelled, but the rest of this method ignores the
        // cancelled flag, so the error message is still sent.
        onResult("Error"); //show the error text

        ErrorLogger.logException(t);
        
        Message message = new Message();
        message.what = errorWhat;

        Bundle data = new Bundle();
        // This bundle holds only text and result, with the text translated from the status code.
        data.putString("text", ResultCodes.getResultMessage(activity, status));
        data.putInt("result", status);

        message.setData(data);

        activity.getHandler().sendMessage(message);
    }

    public final void onResult(String text) {
        if (!cancelled) {
            Bundle data = new Bundle();
            data.putString("text", text);
            Message progressMessage = new Message();
            progressMessage.setData(data);
            progressMessage.what = 10099;
            activity.getHandler().sendMessage(progressMessage);
        }
    }

    /**
     * Does nothing; in this flow, success arrives through onProgress with a passing status.
     */
    public final void onSuccess(Object object, Integer status) {
        //do nothing
    }
}
