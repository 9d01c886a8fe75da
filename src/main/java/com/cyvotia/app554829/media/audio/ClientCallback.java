/*
 * Receives events from AudioService through the remote callback stub and passes them to the
 * client's PlaybackListener, checking first that a listener is set. onSeekComplete and
 * onPlayerReleased have no listener event and do nothing.
 */
package com.cyvotia.app554829.media.audio;

final class ClientCallback extends com.cyvotia.remote.AudioCallbackStub {
    /**
     * Shared with the client, so a listener set or changed by start is seen on the next event.
     */
    final AudioClient client;

    ClientCallback(AudioClient audioClient) {
        super();
        client = audioClient;
    }

    @Override
    public final void onPlaybackStarted() {
        if (client.listener != null) {
            client.listener.onPrepared();
        }
    }

    @Override
    public final void onSeekComplete() {
        // The listener has no event for this.
    }

    @Override
    public final void onPlaybackResumed() {
        if (client.listener != null) {
            client.listener.onSeekComplete();
        }
    }

    @Override
    public final void onPlayerReleased() {
        // The listener has no event for this.
    }

    @Override
    public final void onProgress(float progress) {
        if (client.listener != null) {
            client.listener.onProgress(progress);
        }
    }

    @Override
    public final void onPrepared() {
        if (client.listener != null) {
            client.listener.onStarted();
        }
    }

    @Override
    public final void onPlaybackPaused() {
        if (client.listener != null) {
            client.listener.onStopped();
        }
    }

    @Override
    public final void onError(String message) {
        if (client.listener != null) {
            client.listener.onError(message);
        }
    }

    @Override
    public final void onCompletion() {
        if (client.listener != null) {
            client.listener.onCompletion();
        }
    }

    /**
     * Values arrive as fractions from 0 to 1. The client keeps the largest one seen, but every
     * value, including a lower one, is passed to the listener.
     */
    @Override
    public final void onBufferingUpdate(float percent) {
        if (percent > client.bufferedPercent) {
            client.bufferedPercent = percent;
        }
        if (client.listener != null) {
            client.listener.onBufferUpdate(percent);
        }
    }
}
