/*
 * Finds the running Application by calling ActivityThread.currentApplication through reflection,
 * and returns null if any step of the lookup throws.
 */
package com.fenletix.tool;

import android.app.Application;

public class ContextUtils {
    /** The running Application, or null. */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
