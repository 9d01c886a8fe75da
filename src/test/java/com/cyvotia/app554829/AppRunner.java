/*
 * Static helpers for Robolectric tests that drive the real app. They provide a shared file-backed
 * server, a way to launch the launcher activity and follow the activities it starts, a
 * looper-pumping wait, and text dumps of views. The server is one static instance, so start and
 * stop calls from different tests act on the same object. stopApp also stops the app's modules, so
 * their state does not carry into the next test.
 */
package com.cyvotia.app554829;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app554829.activity.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test host: runs the server stand-in and the app's activities as Android would start them. */
public final class AppRunner {
    public static LocalServer server;

    public static void startServer() throws Exception {
        // A second call while the server is running does nothing.
        if (server == null) {
            server = new LocalServer(new File("stubs/data"));
            server.start();
        }
    }

    /** Stops the server and the app's modules, as the end of the app's process would. */
    public static void stopApp() {
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
        stopServer();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A copy of stubs/data without the folder leaveOut (relative to it), for a test's own server. */
    public static File copyData(String leaveOut) throws IOException {
        Path from = Path.of("stubs/data"), to = Files.createTempDirectory("data");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Path.startsWith compares whole name elements, so leaving out "feeds" skips
                // feeds/a.xml but still copies feedsX/b.xml.
                if (Files.isRegularFile(p) && !p.startsWith(from.resolve(leaveOut))) {
                    Path t = to.resolve(from.relativize(p).toString());
                    Files.createDirectories(t.getParent());
                    Files.copy(p, t);
                }
            }
        }
        return to.toFile();
    }

    /** Idles the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs every task queued on the main looper, so UI work posted by background threads
            // gets to run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // Checked after the condition, so a condition met on the last round still returns
            // true. With the 20 ms sleep, timeoutMs 100 allows about five rounds.
            if (System.currentTimeMillis() > end) return false;
            // An interrupt ends the wait as a failure.
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Waits for the activity to start another one and starts that one, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, long timeoutMs) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity is followed once.
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null) return null;
        // The intent must name a component, and the cast to T is unchecked, so a wrong T fails
        // only where the result is used.
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Texts of every row the list's adapter holds, shown or not. */
    public static String rows(android.widget.AbsListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, rows off screen included.
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Texts of the visible text views under the view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text is followed by " | ", and buttons count because they are TextViews. For
        // example, a visible "A" beside a gone "B" yields "A | ".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
