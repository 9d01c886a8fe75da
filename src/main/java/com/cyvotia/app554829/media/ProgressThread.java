/*
 * Background poller that reports MediaPlayer progress as a fraction of the duration read in the
 * constructor. run checks the player about every pollIntervalMs while running is true, and calls
 * onProgress only when the position has changed since the last report. Between checks it waits on
 * this object's monitor, so the notifyAll in stopThread ends the wait at once. An
 * IllegalStateException from the player ends the loop; other exceptions are logged and polling
 * goes on.
 */
package com.cyvotia.app554829.media;

import android.media.MediaPlayer;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

public abstract class ProgressThread extends Thread {
    private boolean running = false;
    private MediaPlayer player;
    private long pollIntervalMs = 500;
    private int lastPosition = -1;
    private boolean paused = false;
    private int duration;

    public ProgressThread(MediaPlayer mp) {
        player = mp;
        // The duration is read only once, so every later fraction is measured against this value.
        duration = mp.getDuration();
        setDaemon(true);
        // Set before start(), so a stopThread() that comes before run() begins is kept.
        running = true;
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                if(player.isPlaying()) {
                    int curPos = player.getCurrentPosition();
                    if(lastPosition != curPos) {
                        MetricsModule.getMetrics().debug("MediaPlayer current position is " + curPos);
                        // Example: position 30000 in a 120000 ms track gives 0.25. With a duration
                        // of 0 the float division yields Infinity, or NaN at position 0, instead
                        // of throwing.
                        onProgress((float)curPos / (float)duration);
                        lastPosition = curPos;
                    }
                }
            } catch (IllegalStateException e) {
                ErrorLogger.logException(e);
                running = false;
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            // running is checked while holding the lock. A stopThread call, which also takes the
            // lock, therefore either comes before this check or wakes the wait, and is not lost.
            synchronized (this) {
                if(running) {
                    try {
                        if(paused) {
                            // An interrupt only ends the wait early; the loop then checks running
                            // again.
                            wait();
                        } else {
                            wait(pollIntervalMs);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public final synchronized void stopThread() {
        running = false;
        notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }

    public abstract void onProgress(float progress);
}
