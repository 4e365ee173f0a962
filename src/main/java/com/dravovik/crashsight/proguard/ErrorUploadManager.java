/*
 * Holds the error upload limits that the cloud strategy sets, each setter logging the new value.
 */
package com.dravovik.crashsight.proguard;

/**
 * Uploads of reported errors. The cloud strategy sets how many may wait to be sent, and whether
 * the merge records of uploaded errors are kept.
 */
public final class ErrorUploadManager {
    private static final ErrorUploadManager sInstance = new ErrorUploadManager();

    /**
     * Volatile so a value set from one thread is seen by others; 1000 until the strategy sets
     * another.
     */
    private volatile int maxWaitNum = 1000;

    /**
     * Likewise volatile; false until set.
     */
    private volatile boolean keepUploadedMergeRecord;

    public static ErrorUploadManager getInstance() {
        return sInstance;
    }

    public void setMaxWaitNum(int maxWaitNum) {
        this.maxWaitNum = maxWaitNum;
        UploadLog.info("error upload max wait num = %d", maxWaitNum);
    }

    public void setKeepUploadedMergeRecord(boolean keepUploadedMergeRecord) {
        this.keepUploadedMergeRecord = keepUploadedMergeRecord;
        UploadLog.info("error upload keeps uploaded merge records = %b", keepUploadedMergeRecord);
    }
}
