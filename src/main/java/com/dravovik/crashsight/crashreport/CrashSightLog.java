/*
 * Holds the custom log cache size the app sets, logging each change.
 */
package com.dravovik.crashsight.crashreport;

import com.dravovik.crashsight.proguard.UploadLog;

/**
 * The custom log that the app writes beside a crash report.
 */
public final class CrashSightLog {
    /** Size of the custom log cache; -1 until set. */
    static volatile int cacheSize = -1;

    /**
     * Any int is taken as it is; no range is checked.
     */
    public static void setCache(int size) {
        cacheSize = size;
        UploadLog.info("custom log cache size = %d", size);
    }
}
