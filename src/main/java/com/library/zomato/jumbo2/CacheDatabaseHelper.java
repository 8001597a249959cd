package com.library.zomato.jumbo2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite helper for the "cache" table that holds the events waiting for sync.
 */
public final class CacheDatabaseHelper extends SQLiteOpenHelper {

    public static CacheDatabaseHelper instance;
    public final BackgroundExecutor dbExecutor = new BackgroundExecutor("JumboDb");

    /**
     * Returns null while there is no application context, i.e. before Jumbo.initialize().
     */
    public static synchronized CacheDatabaseHelper getInstance() {
        if (instance == null) {
            Context context = Jumbo.getApplicationContext();
            if (context == null) {
                return null;
            }
            instance = new CacheDatabaseHelper(context);
        }
        return instance;
    }

    public CacheDatabaseHelper(Context context) {
        super(context, "jumbo_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (id TEXT PRIMARY KEY, cache_data TEXT, device_id_present INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Up to limit rows in the order they were cached. Rows whose cache_data does not parse are left
     * out, and deleted when the communicator asks for it.
     */
    public ArrayList<CacheRecord> getCachedEvents(int limit) {
        ArrayList<CacheRecord> records = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query("cache", new String[]{"id", "cache_data", "device_id_present"}, null, null, null, null, "rowid", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                try {
                    records.add(new CacheRecord(id, new JumboPayload(new JSONObject(cursor.getString(1)), cursor.getInt(2) == 1)));
                } catch (JSONException e) {
                    Jumbo.logAndPrintException(e);
                    if (Jumbo.shouldRemoveMalformedEvents()) {
                        db.delete("cache", "id = ?", new String[]{id});
                    }
                }
            }
        }
        return records;
    }

    public long getCachedCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "cache");
    }
}
