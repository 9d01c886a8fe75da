package com.cyvotia.app554829.modules;

import android.content.Context;

import com.cyvotia.app554829.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * A factory class that the DBManager uses to set up the database helper class
 */
final class DatabaseHelperFactory implements SqliteOpenHelperFactory {
    /**
     * Factory that DatabaseManager uses to build helpers for the owning module.
     */
    final DatabaseModule owner;
    DatabaseHelperFactory(DatabaseModule dbMod) {
        owner = dbMod;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        // dbName and dbVersion are read at call time, so the owner's initialize must have set
        // them. Each call builds a new helper.
        return new DatabaseHelper(context, owner.dbName, owner.dbVersion);
    }
}
