package com.cyvotia.app554829.media.audio;

/**
 * Events that AudioClient and its ServiceConnectionHandler and ClientCallback deliver to app code.
 * onConnected and the errors from start and startPlayback come from the client itself.
 */
public interface PlaybackListener {
    void onPrepared();

    void onError(String message);

    void onProgress(float progress);

    void onSeekComplete();

    void onBufferUpdate(float percent);

    void onConnected();

    void onStarted();

    void onStopped();

    void onCompletion();
}
