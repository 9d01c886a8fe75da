package com.cyvotia.app554829.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Provides assistance with dealing with views
 * 
 */
public final class ViewUtil {
    /**
     * Given a view passed in, gets the next viewId that can be used
     * for views that need an id.  
     */
    public static int getNextViewId(View infoHolder) {
        // A view that is not a ViewGroup gets Integer.MAX_VALUE.
        int newViewId = Integer.MAX_VALUE;
        // store the maximum viewid existing already
        int maxViewId = 0;
        
        if (infoHolder instanceof ViewGroup) {
            ViewGroup holder = (ViewGroup) infoHolder;
            
            // how many children does the holder have?
            int limit = holder.getChildCount();
            for (int i = 0; i < limit; i++) {
                // store the child's viewId if it's the highest one yet
                int value = holder.getChildAt(i).getId();
                // Because the max starts at 0, children with negative ids such as NO_ID are
                // ignored. An empty group gives 1.
                if (value > maxViewId) {
                    // it's the highest one yet
                    maxViewId = value;
                }
            }
            
            // make sure it's not already the last one possible
            if (maxViewId < newViewId) {
                // nope, we can use this id
                newViewId = maxViewId + 1;
            }
        }
        // return the viewId to use
        return newViewId;
    }
}
