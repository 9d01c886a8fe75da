/*
 * Keeps a queue of session records and a daemon thread that sends them over HTTP. initialize
 * restores the queue and prepares the HTTP sender before starting SessionSenderThread, because
 * that thread reads sessionStore and sessionLog from this module as soon as it runs. On first run
 * a NewDownload record is stored and queued, and each resume queues an OPEN session unless one was
 * queued in the last 10 seconds. shutdown stops the thread.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.session.NewDownload;
import com.cyvotia.app554829.session.Session;
import com.cyvotia.app554829.session.SessionQueue;
import com.cyvotia.app554829.session.SessionSender;
import com.cyvotia.app554829.session.SessionType;
import com.cyvotia.app554829.session.transport.HttpSessionSender;

import java.io.IOException;

public final class SessionModule extends ServiceModule {
    // Store for session objects.
    SessionQueue sessionStore;
    /**
     * Package-private so SessionSenderThread can read it; when it is null the thread skips each
     * session with a warning.
     */
    SessionSender sessionLog;

    /* Session Recorder thread */
    private SessionSenderThread senderThread = null;
    /* Timestamp of last session */
    private long lastSessionTime = -1;

    @Override
    protected final synchronized boolean initialize(Context context) throws IOException {
        // Read all our stored sessions into the queue.
        sessionStore = new SessionQueue();
        sessionStore.restore(context);
        // Setup the session log transport
        HttpSessionSender httpSender = new HttpSessionSender();
        httpSender.prepare();
        sessionLog = httpSender;

        // Spawn a thread to flush them to server.
        if (senderThread != null) {
            // Stopping any earlier sender before replacing it keeps two threads from draining the
            // same queue.
            senderThread.stopSending();
        }
        senderThread = new SessionSenderThread(this, context);
        // As a daemon, the sender does not keep the process alive on its own.
        senderThread.setDaemon(true);
        senderThread.start();

        NewDownload newD = new NewDownload();
        // The record is written and queued only while fileExists reports no stored copy; write
        // creates that copy, so later runs skip this.
        if (!newD.fileExists(context)) {
            newD.write(context);
            sessionStore.enqueue(newD);
            senderThread.wakeSender();
        }
        return true;
    }

    @Override
    public final void onResume(Context context) throws IOException {
        super.onResume(context);

        sessionStore.restore(context);

        long now = System.currentTimeMillis();
        // lastSessionTime starts at -1, so the first resume always records; after that, a resume
        // 8000 ms later is skipped and one 12000 ms later records.
        if (now - lastSessionTime > 10000) {
            lastSessionTime = now;

            Session open = new Session(SessionType.OPEN);
            open.start();
            open.write(context);
            sessionStore.enqueue(open);
        }

        // Wake session sender.
        senderThread.wakeSender();
    }

    @Override
    protected final void shutdown(Context context) {
        // shutdown may run with no thread started, so the null check is needed.
        if (senderThread != null) {
            senderThread.stopSending();
            senderThread = null;
        }
    }
}
