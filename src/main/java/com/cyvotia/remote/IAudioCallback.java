// Events AudioService sends its client; in-process only.
package com.cyvotia.remote;

import android.os.RemoteException;

/**
 * Every event declares RemoteException, so callers must catch it or pass it on.
 */
public interface IAudioCallback {
    void onPrepared() throws RemoteException;
    void onBufferingUpdate(float percent) throws RemoteException;
    void onSeekComplete() throws RemoteException;
    void onCompletion() throws RemoteException;
    void onError(String message) throws RemoteException;
    /**
     * Start, pause and resume are separate events, so a first start can be told apart from a
     * resume.
     */
    void onPlaybackStarted() throws RemoteException;
    void onPlaybackPaused() throws RemoteException;
    void onPlaybackResumed() throws RemoteException;
    void onPlayerReleased() throws RemoteException;
    void onProgress(float progress) throws RemoteException;
}
