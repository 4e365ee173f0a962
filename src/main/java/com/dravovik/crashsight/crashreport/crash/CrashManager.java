package com.dravovik.crashsight.crashreport.crash;

/**
 * Crash collection settings.
 */
public final class CrashManager {
    /** Bytes of logcat collected with a crash. */
    public static int logcatBufferSize = 10 * 1024;
}
