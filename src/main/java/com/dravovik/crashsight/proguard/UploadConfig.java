/*
 * Keeps one shared UploadConfig, built when the class loads and returned by getInstance.
 */
package com.dravovik.crashsight.proguard;

/**
 * The package's upload settings.
 */
public final class UploadConfig {
    private static final UploadConfig sInstance = new UploadConfig();

    public static UploadConfig getInstance() {
        return sInstance;
    }
}
