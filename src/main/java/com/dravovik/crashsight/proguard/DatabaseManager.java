/*
 * Stores byte values in one SQLite table whose rows are keyed by an int type and a string key. The
 * package creates one shared store at start. putValue inserts or replaces a row, tells an optional
 * callback the outcome and answers it.
 */
package com.dravovik.crashsight.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The crash-report package's key-value store: one SQLite table keyed by type and key.
 */
public final class DatabaseManager {
    private static final String TABLE = "t_kv";
    private static DatabaseManager sInstance;

    private final SQLiteOpenHelper helper;

    /** Told whether a value was stored. */
    public interface Callback {
        void onDone(boolean stored);
    }

    private DatabaseManager(Context context) {
        // The database file is "crashsight_db_" at schema version 1; onCreate makes the table the
        // first time the file is opened.
        helper = new SQLiteOpenHelper(context, "crashsight_db_", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key allows one row per type and key, so a second put
                // either replaces the row or is ignored.
                db.execSQL("CREATE TABLE " + TABLE + " (_tp INTEGER NOT NULL, _key TEXT NOT NULL, _dt BLOB,"
                        + " PRIMARY KEY (_tp, _key))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Null until the package is started. */
    public static synchronized DatabaseManager getInstance() {
        return sInstance;
    }

    /** Creates the store for the app's context, closing one made before. */
    public static synchronized DatabaseManager createInstance(Context context) {
        if (sInstance != null) {
            // Closing the earlier helper keeps its open database from lingering once the new store
            // takes over.
            sInstance.helper.close();
        }
        sInstance = new DatabaseManager(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Stores value under type and key. With replace off, an existing entry is kept and false is
     * answered.
     */
    public synchronized boolean putValue(int type, String key, byte[] value, Callback callback, boolean replace) {
        boolean stored = false;
        try {
            ContentValues values = new ContentValues();
            values.put("_tp", type);
            values.put("_key", key);
            values.put("_dt", value);
            // Any failure, opening the database included, is caught below and leaves stored false;
            // the callback is still told.
            stored = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE) != -1;
        } catch (Throwable t) {
            UploadLog.error(t);
        }
        if (callback != null) {
            callback.onDone(stored);
        }
        return stored;
    }
}
