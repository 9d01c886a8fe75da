// In-process binder for IAudioCallback.
package com.cyvotia.remote;

import android.os.Binder;

/**
 * Subclasses implement the IAudioCallback events; being a Binder lets an instance be passed as an
 * IBinder.
 */
public abstract class AudioCallbackStub extends Binder implements IAudioCallback {
}
