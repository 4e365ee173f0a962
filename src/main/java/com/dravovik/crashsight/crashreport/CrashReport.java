/*
 * Starts the crash-report package by creating its app info and store, and switches its debug
 * logging.
 */
package com.dravovik.crashsight.crashreport;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.CommonInfo;
import com.dravovik.crashsight.proguard.DatabaseManager;
import com.dravovik.crashsight.proguard.UploadLog;

/**
 * The crash-report package's entry: the host app calls init first.
 */
public final class CrashReport {

    /** Creates the package's app info and its store for the app's context. */
    public static void init(Context context) {
        // Both instances are replaced on every call; until the first call their getInstance
        // methods answer null.
        CommonInfo.createInstance(context);
        DatabaseManager.createInstance(context);
    }

    /** Switches the package's debug logging. */
    public static void setDebug(boolean debug) {
        UploadLog.debugEnabled = debug;
    }
}
