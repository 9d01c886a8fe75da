/*
 * Client-side handle for the bound AudioService, used from app code. start saves the track
 * details, starts the service so that it can outlive the binding, and then binds to it. When the
 * binding connects, ServiceConnectionHandler fills remoteService, registers callback, and calls
 * sendInit to pass the saved details on. Most calls forward to remoteService and log any failure.
 * Events from the service come back through ClientCallback to listener.
 */
package com.cyvotia.app554829.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app554829.error.ErrorLogger;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public final class AudioClient {
    private Intent serviceIntent = null;
    // Null until onServiceConnected and again after onServiceDisconnected. Methods that check it
    // return defaults while it is null.
    com.cyvotia.remote.IAudioService remoteService = null;

    private boolean bound = false;
    PlaybackListener listener = null;
    private String mediaUrl;
    // Written by ClientCallback as the largest fraction (0 to 1) reported so far.
    float bufferedPercent = 0;
    private Context context;
    private String defaultUrl;
    private String title;
    private String pageUrl;
    // Set when bindService succeeds and cleared by release; it gates only the remote release call.
    private boolean connected = false;
    private String entryUrl;

    public final String getCurrentUrl() {
        if (remoteService != null) {
            try {
                return remoteService.getCurrentUrl();

            } catch (RemoteException e) {
                ErrorLogger.logException(e);
            }
        }
        // With no service, or after a RemoteException, the answer is the media URL passed to
        // start.
        return defaultUrl;
    }

    // Must be called before bindService, because it sets the context and serviceIntent that
    // bindService uses.
    public final void start(Context context, String pageUrl, String title, String entryUrl, String mediaUrl, PlaybackListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaUrl = mediaUrl;
        this.pageUrl = pageUrl;
        this.title = title;
        this.defaultUrl = mediaUrl;
        this.entryUrl = entryUrl;
        serviceIntent = new Intent(context, AudioService.class);
        // Starting the service as well as binding it keeps it alive after unbindService, which
        // lets close leave a playing track running.
        context.startService(serviceIntent);
        this.context = context;
        if (!bindService()) {
            if (listener != null) {
                listener.onError("Failed to bind to audio service");
            }
        }else{
            // connected means only that the bind request was accepted; remoteService is still null
            // until the connection callback arrives.
            connected = true;
        }

    }

    public final float getBufferedPercent() {
        try {
            if (remoteService != null) {
                return remoteService.getBufferedPercent();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return 0;
    }

    public final int getDuration() {
        try {
            if (remoteService != null) {
                return remoteService.getDuration();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        return 0;
    }

    public final boolean isPlaying() {
        boolean playing = false;
        try {
            if (remoteService != null) {
                playing = remoteService.isPlaying();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return playing;

    }

    public final void resumeProgressUpdates() {
        try {
            if (remoteService != null) {
                remoteService.resumeProgressUpdates();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void stopProgressUpdates() {
        try {
            if (remoteService != null) {
                remoteService.stopProgressUpdates();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Unlike the getters, this and the following commands do not check remoteService. Before the
    // connection exists, the resulting NullPointerException is caught and logged; here the
    // listener also gets its message.
    public final void startPlayback() {
        try {
            // Sets up the player asynchronously; playing starts only when play is called, through
            // resumePlayback.
            remoteService.prepare();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public final void resumePlayback() {
        try {
            remoteService.play();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void release() {
        if(connected){
            try {
                remoteService.release();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            connected = false;
        }
    }

    // A track that is playing is left running in the started service, and only the binding is
    // dropped. When nothing is playing, the player is released and the service stopped.
    public final void close() {
        if (!isPlaying()) {
            release();
            context.stopService(serviceIntent);
        }
        unbindService();
    }

    public final void togglePlayback() {
        // isPlaying returns false when there is no service, so this then calls resumePlayback.
        if (isPlaying()) pause(); else resumePlayback();
    }

    public final void pause() {
        try {
            remoteService.pause();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void seekTo(int p) {
        try {
            remoteService.seekTo(p);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Called by ServiceConnectionHandler once remoteService has been set.
    final void sendInit() {
        try {
            remoteService.init(pageUrl, mediaUrl, title, entryUrl);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    // Built when the client is constructed, so the same stub is registered on every connection.
    final com.cyvotia.remote.AudioCallbackStub callback = new ClientCallback(this);

    private ServiceConnection connection = new ServiceConnectionHandler(this);

    public final boolean bindService() {
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public final void unbindService() {
        // Only acts while bound, so calling it again is a no-op. The callback is unregistered
        // first so the service stops sending events to this client.
        if (bound) {
            if (remoteService != null) {
                try {
                    remoteService.unregisterCallback();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            context.unbindService(connection);
            bound = false;
        }
    }


}
