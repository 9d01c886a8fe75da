/*
 * Android service that owns the MediaPlayer and reports its events to one remote callback.
 * ServiceBinder is the binder handed out by onBind; it changes this service's package-private
 * fields to prepare, play, pause and release the player and to run the progress thread. Each
 * MediaPlayer listener method here forwards its event to callback when one is registered.
 * reportError logs a failure and passes its message to callback. Only one player, one callback and
 * one notification id are held at a time.
 */
package com.cyvotia.app554829.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.media.ProgressThread;
import com.cyvotia.app554829.modules.MetricsModule;

public class AudioService extends Service
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener {
    NotificationManager notificationManager;
    /**
     * A string resource id reused as the notification id, so each notify replaces the previous
     * playback notification.
     */
    int notificationId = R.string.audio_service_started;
    MediaPlayer player;
    String mediaUrl;
    String lastUrl;
    /**
     * Highest buffering percent (0 to 100) seen for the current player; prepare and release reset
     * it to 0.
     */
    float bufferedPercent = 0;
    String pageUrl;
    com.cyvotia.remote.IAudioCallback callback;
    ProgressThread progressThread;
    String title;
    String entryUrl;
    private final com.cyvotia.remote.AudioServiceStub binder = new ServiceBinder(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MetricsModule.getMetrics().info("MediaPlayerService onStartCommand");
        // START_STICKY asks the system to recreate the service after killing it, without
        // redelivering the intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // cancelNotification depends on this being set.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        MetricsModule.getMetrics().info("MediaPlayerService onDestroy");
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                reportError(e);
            }
        }
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only rising values are forwarded, so a repeated or lower percent is dropped. The value
        // is sent as a fraction: 45 becomes 0.45.
        if (callback != null && bufferedPercent < percent) {
            try {
                bufferedPercent = percent;
                callback.onBufferingUpdate(bufferedPercent / 100f);
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            try {
                callback.onCompletion();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * Android reports a failed asynchronous prepare only here. Returning true marks it handled, so
     * onCompletion does not follow.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    /**
     * Shared error path for the service and ServiceBinder. If the message cannot be delivered,
     * that failure is only logged.
     */
    final void reportError(Exception e) {
        ErrorLogger.logException(e);
        if (callback != null) {
            try {
                callback.onError(e.getMessage());
            } catch (RemoteException ex2) {
                ErrorLogger.logException(ex2);
            }
        }
    }

    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}
