/*
 * Remote interface that AudioClient calls, with all state kept in the AudioService fields. In the
 * usual order, init stores the track details, prepare builds a new MediaPlayer and prepares it
 * asynchronously, MediaPlayer.onPrepared reaches the client, and the client then calls play, which
 * starts playback, posts a notification and starts progress tracking. release tears the player and
 * the tracker down. Several calls recover from a failing player by calling prepare, which rebuilds
 * the player from mediaUrl.
 */
package com.cyvotia.app554829.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app554829.R;
import com.cyvotia.app554829.activity.FeedLaunchActivity;
import com.cyvotia.app554829.activity.MainActivity;
import com.cyvotia.app554829.modules.MetricsModule;
import com.cyvotia.app554829.util.StringUtil;

final class ServiceBinder extends com.cyvotia.remote.AudioServiceStub {
    final AudioService service;

    ServiceBinder(AudioService audioService) {
        super();
        service = audioService;
    }

    @Override
    public final void init(String pageUrl, String mediaUrl, String title, String entryUrl) {
        try {
            MetricsModule.getMetrics().info("MediaPlayerService init for " + entryUrl);
            // The previous mediaUrl becomes lastUrl only if it is not blank, so the first init
            // leaves lastUrl as it was. Example: init with a, then with b, gives mediaUrl b and
            // lastUrl a until play sets lastUrl to b.
            if (!StringUtil.isBlank(service.mediaUrl)) {
                service.lastUrl = service.mediaUrl;
            }
            service.mediaUrl = mediaUrl;
            service.pageUrl = pageUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch (Exception ex) {
            service.reportError(ex);
        }
    }

    @Override
    public final String getCurrentUrl() {
        // Reports the last URL that was played, or the one being set up if none has been played
        // yet.
        return !StringUtil.isBlank(service.lastUrl) ? service.lastUrl : service.mediaUrl;
    }

    @Override
    public final void seekTo(int progress) {
        try {
            if (service.player != null) {
                service.player.seekTo(progress);
            }
        } catch (Exception ex) {
            // After a failed seek the player is rebuilt, which resets the position, and the error
            // is then reported.
            prepare();
            service.reportError(ex);
        }
    }

    @Override
    public final int getDuration() {
        if (service.player != null) {
            try {
                return service.player.getDuration();
            } catch (IllegalStateException ex) {
                // A player in the wrong state is rebuilt, and 0 is returned for this call.
                prepare();
            }
        }
        return 0;
    }

    @Override
    public final float getBufferedPercent() {
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        boolean playing = false;
        try {
            if (service.player != null) {
                playing = service.player.isPlaying();
            }
        } catch (IllegalStateException ex) {
            // As in getDuration, a player in the wrong state is rebuilt and reported as not
            // playing.
            prepare();
        }
        return playing;
    }

    @Override
    public final void prepare() {
        try {
            if (service.player != null) {
                // Releasing first also stops the old progress thread and cancels the notification.
                release();
            }
            // Reset so that AudioService.onBufferingUpdate, which forwards only rising values,
            // starts again from 0.
            service.bufferedPercent = 0;
            service.player = new MediaPlayer();
            // Listeners are attached before the data source is set, so that events from the async
            // prepare reach the service.
            service.player.setOnPreparedListener(service);
            service.player.setOnBufferingUpdateListener(service);
            service.player.setOnSeekCompleteListener(service);
            service.player.setOnCompletionListener(service);
            service.player.setOnErrorListener(service);
            service.player.setDataSource(service, Uri.parse(service.mediaUrl));
            // Returns at once; the result arrives later through onPrepared or onError.
            service.player.prepareAsync();
        } catch (Exception ex) {
            service.reportError(ex);
        }
    }

    @Override
    public final void resumeProgressUpdates() {
        // Starts a new tracker only if none is running; see startProgressTracking.
        startProgressTracking();
    }

    @Override
    public final void stopProgressUpdates() {
        if (service.progressThread != null) {
            // The thread is dropped after it is stopped, so the next resume creates a new one.
            service.progressThread.stopThread();
            service.progressThread = null;
        }
    }

    @Override
    public final void play() {
        try {
            if (service.player != null) {
                service.player.start();
                // The old notification is cancelled before the new one is posted under the same
                // id.
                service.cancelNotification();
                CharSequence text = service.getText(R.string.audio_service_started);
                Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
                Intent intent;
                // A non-blank entryUrl makes the notification open FeedLaunchActivity with the
                // page and entry URLs as extras; otherwise it opens MainActivity.
                if (!StringUtil.isBlank(service.entryUrl)) {
                    intent = new Intent(service, FeedLaunchActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", service.pageUrl);
                    extras.putString("entry_url", service.entryUrl);
                    MetricsModule.getMetrics().info("Audio Service setting notification for entry [" + extras.toString() + "]");
                    intent.putExtras(extras);
                } else {
                    intent = new Intent(service, MainActivity.class);
                }
                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take the
                // new extras.
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.setLatestEventInfo(service,
                        service.title,
                        service.getText(R.string.audio_service_hint),
                        contentIntent);
                service.notificationManager.notify(service.notificationId, notification);
                if (service.callback != null) {
                    service.callback.onPlaybackStarted();
                }
                // From here on getCurrentUrl reports the track that is now playing.
                service.lastUrl = service.mediaUrl;
                startProgressTracking();
            }
        } catch (Exception ex) {
            service.reportError(ex);
            // On failure the error is reported first and the player is then rebuilt, which leaves
            // it prepared but not playing.
            prepare();
        }
    }

    private void startProgressTracking() {
        // A tracker whose loop has ended, for example after an IllegalStateException, reports not
        // running and is replaced.
        if (service.progressThread == null || !service.progressThread.isRunning()) {
            if (service.player != null) {
                service.progressThread = new ProgressTracker(this, service.player);
                service.progressThread.start();
            }
        }
    }

    @Override
    public final void pause() {
        try {
            if (service.player != null) {
                service.player.pause();
                // The notification is shown only while playing.
                service.cancelNotification();
                if (service.callback != null) {
                    service.callback.onPlaybackPaused();
                }
            }
        } catch (Exception ex) {
            service.reportError(ex);
        }
    }

    @Override
    public final void resume() throws RemoteException {
        if (service.player != null) {
            service.player.start();
            service.cancelNotification();
            CharSequence text = service.getText(R.string.audio_service_started);
            Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
            Intent intent;
            if (!StringUtil.isBlank(service.entryUrl)) {
                intent = new Intent(service, FeedLaunchActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", service.pageUrl);
                extras.putString("entry_url", service.entryUrl);
                MetricsModule.getMetrics().info("Audio Service setting notification for entry [" + extras.toString() + "]");
                intent.putExtras(extras);
            } else {
                intent = new Intent(service, MainActivity.class);
            }
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.setLatestEventInfo(service,
                    service.title,
                    service.getText(R.string.audio_service_hint),
                    contentIntent);
            service.notificationManager.notify(service.notificationId, notification);
            if (service.callback != null) {
                service.callback.onPlaybackResumed();
            }
        }
    }

    @Override
    public final void release() {
        try {
            if (service.player != null) {
                // The released player is dropped, so later calls find no player until the next
                // prepare() makes one.
                service.player.release();
                service.player = null;
                service.cancelNotification();
                if (service.callback != null) {
                    service.callback.onPlayerReleased();
                }
                if (service.progressThread != null) {
                    service.progressThread.stopThread();
                    service.progressThread = null;
                }
            }
            // Reset even when there was no player.
            service.bufferedPercent = 0;
        } catch (Exception ex) {
            service.reportError(ex);
        }
    }

    @Override
    public final void registerCallback(com.cyvotia.remote.IAudioCallback callback) {
        // Only one callback is held; registering again replaces it.
        service.callback = callback;
    }

    @Override
    public final void unregisterCallback() {
        // Every send on the service side checks for null, so events after this are dropped.
        service.callback = null;
    }
}
