package com.cyvotia.app554829.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Class to manage routing for the app.
 * 
 */
public final class ViewRouter extends ServiceModule {
    // Dictionary of view names to view-ids
    private static final Map VIEW_IDS = new TreeMap();
    static {
        VIEW_IDS.put("album", R.id.albumview);
        VIEW_IDS.put("rss", R.id.feedview);
        // "message" and "html" map to these negative constants rather than to layout ids.
        VIEW_IDS.put("message", -101);
        VIEW_IDS.put("html", -100);
    }

    // Instance of the ViewFlipper
    private ViewFlipper flipper;
    /**
     * The Activity is kept so that ensureFlipper can look the flipper up again later.
     */
    private Activity activity;

    /**
     * Required method to setup this module.
     */
    @Override
    protected final boolean initialize(Context context) {
        // if the Context isn't an Activity, this Module can't be setup
        if (context instanceof Activity) {
            // get the activity so don't have to keep looking for it
            activity = (Activity) context;
            // get the ViewFlipper
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
            // does the flipper exist?
            if (flipper != null) {
                // setup the animations for the flipping
                flipper.setInAnimation(context, android.R.anim.fade_in);
                // Every displayed-child change fades the old view out and the new one in.
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            // if the ViewFlipper is set, the initialization was successful
            return (flipper != null);
        }
        // without an Activity there is nothing to set up
        return false;
    }

    /**
     * Show the given ViewId in the flipper
     */
    public final View showView(int viewId) {
        // The null arrives as a null varargs array, so no tag is set on the view.
        return showView(viewId, null);
    }
    /**
     * Shows the view with passed in id and sets the data.
     */
    public final View showView(int viewId, Object ... data) {
        // double-check the flipper for safety
        ensureFlipper();
        // get the view from the flipper
        ensureFlipper();
        // The flipper must already be inflated in the Activity's content. This only searches views
        // that already exist.
        View view = flipper.findViewById(viewId);
        // set the data if it's there
        if (data != null) {
            // The tag is the whole Object array, not its first element.
            view.setTag(data);
        }

        // get the view's index
        int viewIndex = flipper.indexOfChild(view);
        // show the view
        MetricsModule.getMetrics().info("Showing view " + viewId + " at index " + viewIndex);
        // The index comes from indexOfChild, so the view has to be a direct child of the flipper.
        flipper.setDisplayedChild(viewIndex);

        // return the view
        return view;
    }

    /**
     * Given a view name, returns the view Id
     * 
     * @return int ViewId or R.id.feedview (default)
     */
    public static int getViewId(String viewName) {
        // by default, show the feed
        int viewId = R.id.feedview;

        // the name can't be null and must be a key in the view names dictionary
        if (viewName != null && VIEW_IDS.containsKey(viewName)) {
            // Unknown or null names fall back to the feed view. For example, "album" gives
            // R.id.albumview and "foo" gives R.id.feedview.
            viewId = ((Integer) VIEW_IDS.get(viewName)).intValue();
        }

        // return the view id
        return viewId;
    }

    /**
     * Makes sure we're hanging onto a view flipper.
     * If the activity isn't there, we're not running anyway.
     */
    private final void ensureFlipper() {
        // check flipper & activity
        if (flipper == null && activity != null) {
            // get the flipper again
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
        }
    }
}
