/*
 * Base for modules. It turns Module's start and stop into one-time initialize and shutdown calls,
 * guarded by the started flag. Subclasses override the lifecycle hooks, which default to no-ops,
 * and isRequired defaults to true.
 */
package com.cyvotia.app554829.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class ServiceModule implements Module {
    /**
     * Package-private. It is true only after initialize has returned true.
     */
    boolean started;

    public ServiceModule() {
        started = false;
    }

    @Override
    public final void start(final Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException{
        if (!started) {
            // If initialize returns false or throws, started stays false and the next start tries
            // again.
            started = initialize(context); 
        }
    }

    @Override
    public final void stop(final Context context)
        throws IOException {
        if (started) {
            // Cleared before shutdown, so a shutdown that throws still leaves the module stopped
            // and able to start again.
            started = false;
            shutdown(context);
        }
    }

    protected abstract boolean initialize(Context context)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;

    protected void shutdown(final Context context)
            throws IOException {
    }

    @Override
    public boolean isRequired() {
        // Every module is required unless a subclass overrides this.
        return true;
    }

    @Override
    public void onResume(final Context context)
            throws IOException {
    }

    @Override
    public void onPause(final Context context) {
    }

    @Override
    public void onStop(final Context context) {
    }

    @Override
    public void onLowMemory(final Context context) {
        
    }
}
