/*
 * Runnable that inserts one row of content values into the cache table inside a transaction and
 * then asks the sync manager to schedule an upload; database errors are only logged.
 */
package com.library.zomato.jumbo2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Task which inserts cache into DB.
 */
public final class CacheInsertTask implements Runnable {

    public final SQLiteDatabase database;
    public final ContentValues values;

    public CacheInsertTask(@SuppressWarnings("UnusedParameters") final CacheDatabaseHelper helper, final SQLiteDatabase database, final ContentValues values, @SuppressWarnings("UnusedParameters") InsertCacheCallback callback) {
        this.database = database;
        this.values = values;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        try {
            database.beginTransaction();
            try {
                database.insert("cache", null, values);
                database.setTransactionSuccessful();
            } finally {
                // endTransaction commits only because setTransactionSuccessful ran before it; an
                // exception before that point rolls the insert back and skips scheduling the sync.
                database.endTransaction();
            }
            CacheSyncManager.getInstance().scheduleSync();
        } catch (final SQLiteException e) {
            Jumbo.logAndPrintException(e);
        }
    }
}
