/*
 * Checks how ViewRouter maps section type strings to content view ids, including its fallback.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app554829.modules.ViewRouter;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ViewRouterTest {
    @Test
    public void sectionTypesMapToTheirViews() {
        assertEquals(R.id.feedview, ViewRouter.getViewId("rss"));
        assertEquals(R.id.albumview, ViewRouter.getViewId("album"));
        // message and html map to negative values rather than layout ids, while unknown and null
        // types both fall back to the feed list.
        assertEquals(-101, ViewRouter.getViewId("message"));
        assertEquals(-100, ViewRouter.getViewId("html"));
        assertEquals(R.id.feedview, ViewRouter.getViewId("unknown"));
        assertEquals(R.id.feedview, ViewRouter.getViewId(null));
    }
}
