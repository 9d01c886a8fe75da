/*
 * Background poller for a VideoView that reports playback progress as a fraction of the duration
 * read at construction, and reports buffer percentage changes. run checks about every
 * pollIntervalMs while running is true and reports only values that have changed. pause makes the
 * next wait open-ended until resumeThread or stopThread wakes it with notifyAll.
 */
package com.cyvotia.app554829.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {
    private boolean running = false;
    private VideoView videoView;
    private long pollIntervalMs = 500;
    private int lastPosition = -1;
    private int lastBuffer = -1;
    private boolean paused = false;
    private int duration;

    public VideoProgressThread(VideoView v) {
        videoView = v;
        // Read once, so the fractions are measured against this value; with a duration of 0 the
        // division gives Infinity or NaN.
        duration = v.getDuration();
        setDaemon(true);
        // Set before start(), so a stopThread() that comes before run() begins is kept.
        running = true;
    }

    @Override
    public void run() {
        while (this.running) {
            if(videoView.isPlaying()) {
                int curPos = videoView.getCurrentPosition();
                if(lastPosition != curPos) {
                    onProgress((float)curPos / (float)duration);
                    lastPosition = curPos;
                }
            }
            // Buffer changes are reported whether or not the video is playing. The int percent is
            // passed to onBufferUpdate as a float.
            int curBuffer = videoView.getBufferPercentage();
            if(lastBuffer != curBuffer) {
                onBufferUpdate(curBuffer);
                lastBuffer = curBuffer;
            }
            synchronized (this) {
                // Checking running inside the lock means a stopThread during this step either
                // comes before the check or wakes the wait.
                if(running) {
                    try {
                        if(paused) {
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

    public final synchronized void pause() {
        // Does not notify, so the pause takes effect once the current timed wait ends, within
        // about pollIntervalMs.
        paused = true;
    }

    public final synchronized void resumeThread() {
        paused = false;
        // Wakes an open-ended wait at once.
        notifyAll();
    }

    public final synchronized void stopThread() {
        running = false;
        notifyAll();
    }
    
    public abstract void onProgress(float progress);
    public abstract void onBufferUpdate(float percent);
}
