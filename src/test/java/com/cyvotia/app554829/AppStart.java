/*
 * Single end-to-end test: it starts the shared server, launches the splash screen and follows it
 * to the next activity. Once loading ends, it prints the header, section list, current section and
 * visible content to standard output.
 */
package com.cyvotia.app554829;

import android.app.Activity;
import android.widget.ListView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start: the README's command runs this to start the app and print its main screen. */
@RunWith(AppTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRunner.startServer();
        try {
            Activity main = AppRunner.follow(AppRunner.launch(), 20000);
            ListView feed = main.findViewById(R.id.feedview);
            ViewFlipper flipper = main.findViewById(R.id.main_content_flipper);
            // Waits until the flipper shows something other than the loader, either the feed list
            // or another view.
            AppRunner.runUntil(() -> flipper.getCurrentView() != main.findViewById(R.id.loaderview), 20000);
            System.out.println("Screen: " + main.getClass().getSimpleName());
            System.out.println("Header: " + ((android.widget.TextView) main.findViewById(R.id.titletext)).getText());
            System.out.println("Sections: " + AppRunner.rows(main.findViewById(R.id.section_list)));
            System.out.println("Section: " + ((android.widget.TextView) main.findViewById(R.id.slider_text)).getText());
            System.out.println("Shows: " + (flipper.getCurrentView() == feed ? AppRunner.rows(feed)
                    : AppRunner.texts(flipper.getCurrentView())));
        } finally {
            // Runs even when a step throws, so neither the server nor the modules outlive the
            // test.
            AppRunner.stopApp();
        }
    }
}
