package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.SystemManager;
import com.cyvotia.app554829.data.DatabaseManager;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.feed.TrimEntriesTask;
import com.cyvotia.app554829.util.ByteCodec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

/**
 * Module that opens the app database through the ORMLite helper and starts the feed trimmer.
 * isRequired returns true, so this module is not optional.
 */
public final class DatabaseModule extends ServiceModule {
    int dbVersion;
    // Name of database
    String dbName;

    // pointer to helper data element
    private OrmLiteSqliteOpenHelper helper;

    // feed trimmer task
    private TrimEntriesTask feedTask = null;
    private boolean useRandomName = false;

    @Override
    public final boolean isRequired() { return true; }

    @Override
    protected final boolean initialize(Context context) {
        // Both values are read from config, with defaults of version 1 and name "cyvotia.db". They
        // must be set before the helper is requested, because DatabaseHelperFactory reads them at
        // that moment.
        dbVersion = SystemManager.getInstance().getConfigModule().getConfigManager().getIntProperty("db.version", 1);
        if (useRandomName) {
            // Throwaway database name built from a random number. With it set, the trimmer task
            // below is not started.
            dbName = ByteCodec.encode( (String.valueOf(Math.random())).getBytes());
        }
        else {
            dbName = SystemManager.getInstance().getConfigModule().getConfigManager().getProperty("db.name", "cyvotia.db");
        }

        // Setup the factory
        final DatabaseHelperFactory factory = new DatabaseHelperFactory(this);
        // The factory has to be registered before getHelper, which uses it to build the helper.
        DatabaseManager.getInstance().setFactory(factory);
        helper = DatabaseManager.getInstance().getHelper(context);

        // Any trimmer left from an earlier initialize is cancelled first, so only one runs at a
        // time.
        if (helper != null && !useRandomName) {
            // Start trimmer task.
            if (feedTask != null) feedTask.cancel(true);
            feedTask = new TrimEntriesTask();
            feedTask.execute(new Context[] {context});
        }

        return (helper != null);
    }

    @Override
    protected final void shutdown(Context context) throws IOException {
        try {
            if (feedTask!= null) {
                feedTask.cancel(true);
                feedTask = null;
            }
            // Release failures are logged, not thrown. The DAO cache is cleared in the finally
            // block either way, and super.shutdown still runs.
            DatabaseManager.getInstance().release();
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
        finally {
            DaoManager.clearCache();
        }
        super.shutdown(context);
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }
}
