/*
 * Drives the app from launch, through the splash screen, into the main screen under Robolectric.
 * It checks the loaded configuration, the hand-off from the splash and the section drawer. Every
 * test starts the local server first and stops the app afterwards. The tests reach later screens
 * by passing an activity to AppRunner.follow with a wait limit; they use the activity it returns
 * as the screen that was opened next.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app554829.activity.MainActivity;
import com.cyvotia.app554829.activity.SplashActivity;
import com.cyvotia.app554829.modules.ConfigModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J1 app start and config, J3 splash, J5 main screen and section drawer. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {
    @Before
    public void setUp() throws Exception {
        // Each test here launches the app, so the server is started before every one.
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        // Paired with setUp, so each test launches the app anew rather than reusing the previous
        // test's app.
        AppRunner.stopApp();
    }

    @Test
    public void appStartLoadsConfigAndStartsTheModules() throws Exception {
        Activity splash = AppRunner.launch();
        ConfigModule config = SystemManager.getInstance().getConfigModule();
        // This display name is the same text the main-screen test expects in the header.
        assertEquals("Cyvotia News", config.getConfig().getDisplayName());
        // Five modules line up with the five rows the section drawer lists in
        // mainShowsHeaderAndDrawerOpensSectionsByType.
        assertEquals(5, config.getConfig().getModules().size());
        assertEquals(1500, config.getConfigManager().getIntProperty("splash.max.ms", 0));
        // The preferences check below holds only once the splash has handed over, which is why the
        // wait comes first.
        AppRunner.follow(splash, 20000);
        // Only SystemManager.start starts the preferences module.
        assertNotNull(SystemManager.getInstance().getPreferencesModule().getResources());
    }

    @Test
    public void splashShowsThenOpensMainAfterTheMinimumWait() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash content view's first child is an ImageView.
        assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        Activity next = AppRunner.follow(splash, 20000);
        assertTrue(next instanceof MainActivity);
        // At least 300 ms pass between launch and MainActivity, the minimum wait the test name
        // refers to.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // isFinishing shows that the splash closed itself when it opened the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsHeaderAndDrawerOpensSectionsByType() throws Exception {
        Activity main = AppRunner.follow(AppRunner.launch(), 20000);
        TextView header = main.findViewById(R.id.titletext);
        assertEquals("Cyvotia News", header.getText().toString());
        assertEquals(Color.rgb(40, 80, 160), ((ColorDrawable) header.getBackground()).getColor());

        ListView sections = main.findViewById(R.id.section_list);
        // rows joins the row texts with " | " and leaves a trailing separator.
        assertEquals("News | Blog | Photos | Write us | About | ", AppRunner.rows(sections));
        // Position 2 is Photos; its row icon must hold a bitmap, not some other drawable.
        View row = sections.getAdapter().getView(2, null, sections);
        assertTrue(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable() instanceof BitmapDrawable);

        shadowOf(main).clickMenuItem(R.id.mnu_sections);
        SlidingDrawer drawer = main.findViewById(R.id.slider);
        // The drawer may still be animating when it is checked, so moving counts as opened.
        assertTrue(AppRunner.runUntil(() -> drawer.isOpened() || drawer.isMoving(), 5000));

        sections.performItemClick(row, 2, 2);
        ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
        // Clicking the Photos row flips the content to the album grid, and the slider title takes
        // the section name.
        assertTrue(AppRunner.runUntil(() -> flipper.getCurrentView() == main.findViewById(R.id.albumview), 20000));
        assertEquals("Photos", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
    }
}
