/*
 * Process-wide holder of a single ORMLite open helper, created lazily on the first getHelper from
 * a pluggable factory and dropped by release, so the next call creates a fresh one.
 */
package com.cyvotia.app554829.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();

    private SqliteOpenHelperFactory factory;
    /**
     * Volatile so the unlocked first null check in getHelper sees a helper fully built by another
     * thread.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;

    private DatabaseManager() {
    }

    public static final DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Only takes effect while no helper exists, that is before the first getHelper or after
     * release.
     */
    public final void setFactory(SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (this.helper == null) {
            synchronized (this) {
                if (this.helper == null) {
                    if (this.factory == null) {
                        this.factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    // The context of the first call builds the helper; contexts passed on later
                    // calls are ignored until release.
                    this.helper = this.factory.getHelper(context);
                }
            }
        }
        return this.helper;
    }

    public final void release() {
        synchronized (this) {
            if (this.helper != null) {
                try {
                    this.helper.close();
                } catch (NullPointerException ex) {
                    // ignored
                }
                this.helper = null;
            }
        }
    }
}
