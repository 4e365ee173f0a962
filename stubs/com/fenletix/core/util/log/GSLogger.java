// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: log lines
// through android.util.Log.
package com.fenletix.core.util.log;

import android.util.Log;

public class GSLogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
