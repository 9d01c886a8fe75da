/*
 * ProgressThread that ServiceBinder starts for the current player. It sends each progress fraction
 * to the service's registered callback, and any failure goes through reportError.
 */
package com.cyvotia.app554829.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app554829.media.ProgressThread;

final class ProgressTracker extends ProgressThread {
    final ServiceBinder owner;

    ProgressTracker(ServiceBinder binder, MediaPlayer mediaPlayer) {
        super(mediaPlayer);
        owner = binder;
    }

    @Override
    public final void onProgress(float progress) {
        // Reads the callback through the binder, so a callback registered or removed while the
        // thread runs takes effect on the next update.
        if (owner.service.callback != null) {
            try {
                owner.service.callback.onProgress(progress);
            } catch (Exception e) {
                owner.service.reportError(e);
            }
        }
    }
}
