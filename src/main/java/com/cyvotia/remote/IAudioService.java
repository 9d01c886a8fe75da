// AudioService's binder interface; in-process only (the service runs in the app's process).
package com.cyvotia.remote;

import android.os.RemoteException;

/**
 * Every call declares RemoteException, so callers must catch it or pass it on for each call.
 */
public interface IAudioService {
    void init(String pageUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;
    String getCurrentUrl() throws RemoteException;
    void seekTo(int progress) throws RemoteException;
    int getDuration() throws RemoteException;
    float getBufferedPercent() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void prepare() throws RemoteException;
    void resumeProgressUpdates() throws RemoteException;
    void stopProgressUpdates() throws RemoteException;
    void play() throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void release() throws RemoteException;
    /**
     * Takes one callback object; unregisterCallback takes no argument, so the caller does not name
     * which callback to drop.
     */
    void registerCallback(IAudioCallback callback) throws RemoteException;
    void unregisterCallback() throws RemoteException;
}
