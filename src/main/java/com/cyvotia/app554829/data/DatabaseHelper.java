/*
 * Builds and upgrades the app's SQLite schema through ORMLite by running XML asset scripts with
 * SqliteScriptExecutor: db_create.xml when the database file is first created, and db_update.xml
 * when the version number rises. A failed create script is logged and rethrown, while a failed
 * update script is only logged.
 */
package com.cyvotia.app554829.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.error.WrapperException;
import com.cyvotia.app554829.script.SqliteScriptExecutor;
import com.cyvotia.app554829.modules.MetricsModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Kept for executeAssetScript, which reads the script from the app's assets through it.
     */
    private Context context;
    private String databaseName;

    /**
     * The null cursor factory gives SQLite's default cursors; databaseVersion is the number the
     * framework compares with the stored version to decide whether onUpgrade runs.
     */
    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        MetricsModule.getMetrics().debug("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        SqliteScriptExecutor sqlExecutor = new SqliteScriptExecutor(db, "db_create.xml");
        try {
            sqlExecutor.executeAssetScript(context);
        } catch (WrapperException ex) {
            ErrorLogger.logException(ex);
            // Thrown on, so the open fails and is rolled back, and the next open creates the
            // schema again.
            throw new IllegalStateException("Could not create database " + databaseName, ex);
        }
        onUpgrade(db, connectionSource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        MetricsModule.getMetrics().debug("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

        if (newVersion > oldVersion) {
            SqliteScriptExecutor sqlExecutor = new SqliteScriptExecutor(db, "db_update.xml");
            try {
                sqlExecutor.executeAssetScript(context);
            } catch (WrapperException ex) {
                // Because the exception is swallowed here, the framework still records the new
                // version afterwards, so a failed update script is not retried on the next open.
                ErrorLogger.logException(ex);
            }
        }
    }
}
