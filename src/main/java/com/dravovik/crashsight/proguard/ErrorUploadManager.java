package com.dravovik.crashsight.proguard;

/**
 * Uploads of reported errors. The cloud strategy sets how many may wait to be sent.
 */
public final class ErrorUploadManager {
    private static final ErrorUploadManager sInstance = new ErrorUploadManager();

    private volatile int maxWaitNum = 1000;

    public static ErrorUploadManager getInstance() {
        return sInstance;
    }

    public void setMaxWaitNum(int maxWaitNum) {
        this.maxWaitNum = maxWaitNum;
        UploadLog.info("error upload max wait num = %d", maxWaitNum);
    }
}
