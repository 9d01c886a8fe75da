/*
 * Drives the app from launch into an HTML section and back out again. Clicking the fifth section
 * row opens the tab screen, and the tab's intent is then started by hand so the test can check the
 * URL its web view loads. Clicking the tab screen's second section row finishes that screen with a
 * result, which the main screen must receive before it switches to the Blog feed. The local server
 * is started first, and tearDown stops the app after every test.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.phonegap.PhoneGapActivity;
import com.cyvotia.app554829.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app554829.phonegap.PhoneGapTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

/** J15 HTML section: the tab screen shows the section's page; its list opens another section. */
@RunWith(AppTestRunner.class)
public class HtmlSectionTest {
    @After
    public void tearDown() {
        // Runs after each test, failing ones included, so no running app or server carries into
        // the next test.
        AppRunner.stopApp();
    }

    @Test
    public void htmlSectionShowsItsPageAndItsListOpensAnotherSection() throws Exception {
        AppRunner.startServer();
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        ListView sections = main.findViewById(R.id.section_list);
        // Position 4 is the fifth row; the same number is passed as the row id.
        sections.performItemClick(null, 4, 4);
        // The tab screen is whatever the main screen starts after the click, waited for up to 5
        // seconds.
        Activity tabs = AppRunner.follow(main, 5000);
        assertTrue(tabs instanceof PhoneGapTabActivity);
        assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());

        // Robolectric's tab host keeps the tab's intent; it is started here as Android's tab host would.
        TabHost.TabSpec spec = shadowOf(((PhoneGapTabActivity) tabs).getTabHost()).getSpecByTag("PhoneGapActivityGroup");
        Intent groupIntent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        assertEquals(PhoneGapActivityGroup.class.getName(), groupIntent.getComponent().getClassName());
        // Robolectric lacks the group's LocalActivityManager: its child is started with the extras the group passes on.
        Activity page = Robolectric.buildActivity(PhoneGapActivity.class,
                new Intent(tabs, PhoneGapActivity.class).putExtras(groupIntent.getExtras())).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is built from the extras the tab intent carries, so the check covers those
        // extras too.
        assertEquals("http://127.0.0.1:8754/pages/about.html", shadowOf(web).getLastLoadedUrl());

        ListView tabSections = tabs.findViewById(R.id.section_list);
        tabSections.performItemClick(null, 1, 1);
        // Choosing another section ends the tab screen instead of stacking a new screen on it.
        assertTrue(tabs.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Android hands a result back only for a request code of 0 or more.
        assertTrue(started.requestCode >= 0);
        // Robolectric does not deliver activity results by itself, so the tab screen's result code
        // is handed to the main screen here. The main screen's handling of that result is what
        // switches the section.
        shadowOf(main).receiveResult(started.intent, shadowOf(tabs).getResultCode(), null);
        ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
        // The switch happens asynchronously: both the title text and the flipper's visible child
        // must change, the child becoming the feed list.
        assertTrue(AppRunner.runUntil(() -> "Blog".contentEquals(((TextView) main.findViewById(R.id.slider_text)).getText())
                && flipper.getCurrentView() == main.findViewById(R.id.feedview), 20000));
    }
}
