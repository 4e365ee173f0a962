package com.dravovik.crashsight.proguard;

/**
 * The upload's name for the package's key-value store: DatabaseManager is that store.
 */
public abstract class RecordStore {
    /** Null until the package is started. */
    public static RecordStore getInstance() {
        return DatabaseManager.getInstance();
    }

    public abstract boolean save(int type, String key, byte[] value, DatabaseManager.Callback callback, boolean replace);
}
