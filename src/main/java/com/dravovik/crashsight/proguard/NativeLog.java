/*
 * Holds the switch for whether log lines also go to the native part, logging each change.
 */
package com.dravovik.crashsight.proguard;

/**
 * Whether the package's log lines are also kept by its native part.
 */
public final class NativeLog {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        NativeLog.enabled = enabled;
        UploadLog.info("native log enabled = %b", enabled);
    }
}
