/*
 * Keeps one shared instance, created on the first call and answered for every context after.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;

/**
 * The app's information for attachment uploads.
 */
public final class AppInfoManager {
    private static AppInfoManager sInstance;

    public static synchronized AppInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfoManager();
        }
        return sInstance;
    }
}
