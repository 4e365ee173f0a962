/*
 * Writes the package's log lines under one tag and formats a message with US-locale String.format
 * only when arguments are given. Debug lines are gated by a public static switch that any caller
 * can flip, while the other levels always write.
 */
package com.dravovik.crashsight.proguard;

import android.util.Log;

import java.util.Locale;

/**
 * The crash-report package's log lines, all under one tag. Debug lines are written only while
 * debugEnabled is on; CrashReport.setDebug switches it.
 */
public final class UploadLog {
    private static final String TAG = "CrashSight";

    public static boolean debugEnabled = false;

    /**
     * With no arguments the message is returned untouched, so a literal % in plain text never
     * reaches String.format and cannot make it throw.
     */
    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(Locale.US, msg, args);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        if (debugEnabled) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
