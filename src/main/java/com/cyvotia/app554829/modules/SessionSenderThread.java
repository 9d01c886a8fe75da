/*
 * Drains the owning module's session queue in a loop, sending each session through the module's
 * SessionSender and deleting its local record once the send succeeds. When the queue is empty it
 * waits on its own monitor until wakeSender or stopSending notifies it. A session is removed from
 * the queue before sending, so one that fails is logged and not retried by this loop.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.session.Session;
import com.cyvotia.app554829.session.SessionSender;

final class SessionSenderThread extends Thread {
    final SessionModule owner;
    private boolean running = false;
    private Context context;
    public SessionSenderThread(SessionModule sessionModule, Context context) {
        super("Session Sender");
        owner =sessionModule;
        this.context = context;
        // Set before start(), so a stopSending() that comes before run() begins is kept.
        running = true;
    }
    @Override
    public final void run() {
        while (running) {
            while (!owner.sessionStore.isEmpty() && running) {
                Session session = owner.sessionStore.dequeue();
                // The same warning is logged whether the transport is missing or shouldSend is
                // false; either way the session is already dequeued and its local record is kept.
                if (owner.sessionLog == null || !session.shouldSend()) {
                    MetricsModule.getMetrics().warn("No transport for session recording");
                    continue;
                }

                try {
                    MetricsModule.getMetrics().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
                    SessionSender transport = owner.sessionLog;
                    boolean sent = transport.send(session);
                    // delete runs only after send returns true, so a failed send leaves the stored
                    // record in place.
                    if (sent && session.delete(context)) {
                        MetricsModule.getMetrics().info("Destroyed local session record " + session.getStartTimeMS());
                    }
                } catch (Exception e) {
                    // Any exception from send or delete is logged at debug level and the loop goes
                    // on to the next session.
                    ErrorLogger.logDebug("Failed to record session", e);
                }
            }

            synchronized (this) {
                // running and the queue are checked under the same lock that stopSending and
                // wakeSender use, so a stop or a session queued before the wait is not missed.
                if (running && owner.sessionStore.isEmpty())
                    try {
                        // An interrupt just falls through to the outer loop, which re-checks
                        // running.
                        wait();
                    } catch (InterruptedException ie) {
                    }
            }
        }
    }

    public final synchronized void stopSending() {
        // notifyAll wakes the thread if it is waiting, so it sees running as false and leaves run.
        running = false;
        notifyAll();
    }

    public final synchronized void wakeSender() {
        notifyAll();
    }
}
