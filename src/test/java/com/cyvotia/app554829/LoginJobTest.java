/*
 * Tests the login screen against the local server with the config's login flag turned on by
 * reflection. It covers the gate shown at launch, the submit button's enable rule, the dialog text
 * for a wrong pair, a stopped server, a non-success status and a failed TLS handshake, and a login
 * that continues across a screen recreation. submit and attempt fill the fields and press submit,
 * then outcome waits for the result dialog, reads its message and dismisses it; MessageJobTest
 * reuses outcome. Both flags are switched off again in tearDown, before the app is stopped.
 */
package com.cyvotia.app554829;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotia.app554829.activity.MainActivity;
import com.cyvotia.app554829.config.AppConfig;
import com.cyvotia.app554829.login.LoginActivity;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J4: the login gate, from the start with the config's login on, and the message per LoginTask error code. */
@RunWith(AppTestRunner.class)
public class LoginJobTest {
    @Before
    public void setUp() throws Exception {
        // The server is running before the flag changes, so the launch in a test already sees
        // login turned on.
        AppRunner.startServer();
        set("setLoginEnabled", true);
    }

    @After
    public void tearDown() throws Exception {
        set("setLoginEnabled", false);
        set("setAllowUntrustedSslCertificates", false);
        AppRunner.stopApp();
    }

    // Sets a flag of the config the app loaded at its start, as a config file holding it would.
    private static void set(String setter, boolean on) throws Exception {
        // getDeclaredMethod finds the setter whether or not it is public, and setAccessible lets
        // invoke call it. A misspelled setter name throws NoSuchMethodException and fails the
        // test.
        Method set = AppConfig.class.getDeclaredMethod(setter, boolean.class);
        set.setAccessible(true);
        // The flag is written into the config object the running app already holds, so screens
        // opened afterwards see it without the config being reloaded.
        set.invoke(SystemManager.getInstance().getConfigModule().getConfig(), on);
    }

    private static String submit(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_activity_username_field)).setText(user);
        ((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
        login.findViewById(R.id.login_activity_submission_button).performClick();
        // submit blocks until the result dialog has been read and closed, so a following
        // submission in the same test waits for its own fresh dialog.
        return outcome();
    }

    /** Waits for the outcome dialog, returns its message and taps its button. */
    static String outcome() {
        AppRunner.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The progress dialog shown while the request runs is skipped; only a visible dialog
            // of another kind counts as the outcome.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        }, 15000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // Tapping the neutral button closes the dialog, so the next wait does not find this one
        // still showing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        return message;
    }

    private static String attempt(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.cyvotia.app554829.UiExtra.URL", url);
        // Builds the login screen directly with only the URL extra, skipping the launch path. The
        // pair is always demo/secret, so the URL alone decides which outcome appears.
        return submit(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "demo", "secret");
    }

    @Test
    public void loginGateLetsOnlyTheRightPairIntoMain() throws Exception {
        Activity login = AppRunner.follow(AppRunner.launch(), 20000);
        assertEquals(LoginActivity.class, login.getClass());
        Button button = login.findViewById(R.id.login_activity_submission_button);
        // The button starts disabled and stays disabled with only a username entered.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.login_activity_username_field)).setText("demo");
        assertFalse(button.isEnabled());

        assertEquals("Wrong username or password.", submit(login, "demo", "nope"));
        assertFalse(login.isFinishing());
        // After the refused pair the button is disabled again and the screen stays open.
        assertFalse(button.isEnabled());

        AppRunner.stopServer();
        assertEquals("Network error. Please try again.", submit(login, "demo", "secret"));

        AppRunner.startServer();
        // The fields still hold demo/secret from the network failure, so a plain click retries
        // with the right pair once the server is back.
        login.findViewById(R.id.login_activity_submission_button).performClick();
        Activity main = AppRunner.follow(login, 15000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Cyvotia News", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        // A successful login finishes the login screen, so the main screen replaces it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRunningAcrossARotationOpensMainFromTheNewScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.cyvotia.app554829.UiExtra.URL", "http://127.0.0.1:8754/login");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        ((EditText) login.get().findViewById(R.id.login_activity_username_field)).setText("demo");
        ((EditText) login.get().findViewById(R.id.login_activity_password_field)).setText("secret");
        login.get().findViewById(R.id.login_activity_submission_button).performClick();
        // recreate destroys the screen while the request is still running. The new instance is the
        // one that must finish and start the main screen.
        Activity rotated = login.recreate().get();
        assertTrue(AppRunner.runUntil(rotated::isFinishing, 15000));
        assertEquals(MainActivity.class.getName(), shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonSuccessStatusShowsServerMessage() {
        // The /login/none path answers with a status other than success, which must map to the
        // server error text.
        assertEquals("Server error. Please try again later.", attempt("http://127.0.0.1:8754/login/none"));
    }

    @Test
    public void failedTlsHandshakeShowsSecureConnectionMessage() throws Exception {
        // The config asks for the TLS client; a plain-HTTP peer on the https URL answers its hello in clear text.
        set("setAllowUntrustedSslCertificates", true);
        // Port 0 takes any free port, and the socket listens on loopback only with a backlog of
        // one.
        try (ServerSocket plain = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket s = plain.accept()) {
                    // A single read of up to 16384 bytes takes the client's hello. The peer then
                    // answers with a plain HTTP status line, closes its output and reads until the
                    // client closes. Exceptions are swallowed because the client may drop the
                    // connection at any point.
                    s.getInputStream().read(new byte[16384]);
                    s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
                    s.shutdownOutput();
                    s.getInputStream().readAllBytes();
                } catch (Exception e) {
                }
            });
            // As a daemon, the peer thread cannot keep the JVM running if the client never closes.
            peer.setDaemon(true);
            peer.start();
            // The try-with-resources block closes the listening socket once the assertion has run.
            assertEquals("Secure connection failed.", attempt("https://127.0.0.1:" + plain.getLocalPort() + "/login"));
        }
    }
}
