/*
 * Handles the binding between AudioClient and AudioService. On connection it stores the remote
 * interface, registers the client's callback, sends the saved track details, and only then tells
 * the listener. On disconnection it clears the remote interface, so the client's null-checked
 * calls return defaults.
 */
package com.cyvotia.app554829.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app554829.error.ErrorLogger;

final class ServiceConnectionHandler implements ServiceConnection {
    final AudioClient client;

    ServiceConnectionHandler(AudioClient audioClient) {
        client = audioClient;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            client.remoteService = com.cyvotia.remote.AudioServiceStub.asInterface(service);
            // remoteService is set first because sendInit calls through it. Registering before
            // init lets an init error reach the client.
            client.remoteService.registerCallback(client.callback);
            client.sendInit();
            if (client.listener != null) {
                // Comes last, so a listener that starts playback here finds the service
                // initialised. If any earlier step throws, this call is skipped and the exception
                // is only logged.
                client.listener.onConnected();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // bound stays true, so unbindService still unbinds later.
        client.remoteService = null;
    }
}
