/*
 * Keeps the package's single app information instance. It is created from the app's context at
 * start, answers the package name as the identifier and holds the last applied strategy text.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;

/**
 * The app's information, created by the package's start.
 */
public final class CommonInfo {
    private static CommonInfo sInstance;

    /**
     * Always the application context, never the passed Activity, so the instance does not hold an
     * Activity.
     */
    private final Context context;

    /** The last applied cloud strategy, as JSON text. */
    public String strategyStr;

    private CommonInfo(Context context) {
        this.context = context;
    }

    /** Null until the package is started. */
    public static synchronized CommonInfo getInstance() {
        return sInstance;
    }

    /** Creates the instance for the app's context. */
    public static synchronized CommonInfo createInstance(Context context) {
        sInstance = new CommonInfo(context.getApplicationContext());
        return sInstance;
    }

    /** The app's identifier: its package name. */
    public String getIdentifier() {
        return context.getPackageName();
    }
}
