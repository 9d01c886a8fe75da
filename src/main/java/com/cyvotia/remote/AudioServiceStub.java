// In-process binder for IAudioService: no Parcel proxy, so AudioService must stay in the app's process.
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

public abstract class AudioServiceStub extends Binder implements IAudioService {
    /**
     * A plain cast: only the service's own stub object passes, any other IBinder throws
     * ClassCastException, and null stays null.
     */
    public static IAudioService asInterface(IBinder binder) {
        return (IAudioService) binder;
    }
}
