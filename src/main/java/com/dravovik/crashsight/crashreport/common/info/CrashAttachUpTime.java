/*
 * Collects one attachment upload's timestamps, result code and message, and a step log. Each log
 * entry carries the time since the first step. save stores the whole object, serialized, under its
 * id in the package store.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.proguard.DatabaseManager;
import com.dravovik.crashsight.proguard.UploadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Times, outcome and step log of one attachment upload.
 */
public final class CrashAttachUpTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    public String networkType;
    public int retCode;
    public String retMsg;
    public long uploadStartTime;
    public int uploadState;
    public long markTime;
    public long zipStartTime;
    public long zipEndTime;
    /** The steps, each with the milliseconds since the first. */
    public final List<String> logs = new ArrayList<>();
    private long firstLogTime;

    public CrashAttachUpTime(int id) {
        this.id = id;
    }

    /**
     * Synchronized so concurrent steps add one at a time. The first entry sets the base, so steps
     * at 0 and 1520 ms after it read "+0ms zip" and "+1520ms upload".
     */
    public synchronized void addLog(String step) {
        long now = System.currentTimeMillis();
        if (logs.isEmpty()) {
            firstLogTime = now;
        }
        logs.add("+" + (now - firstLogTime) + "ms " + step);
    }

    public void markTime() {
        markTime = System.currentTimeMillis();
    }

    public void markZipStart() {
        zipStartTime = System.currentTimeMillis();
    }

    public void markZipEnd() {
        zipEndTime = System.currentTimeMillis();
    }

    public void setError(int code, String message) {
        retCode = code;
        retMsg = message;
    }

    /** Keeps this in the package's store. */
    public boolean save() {
        DatabaseManager store = DatabaseManager.getInstance();
        // Replaces any earlier entry for this id; false when the store is not created or the write
        // fails.
        return store != null && store.putValue(1004, "attach_up_time_" + id, UploadUtils.serialize(this), null, true);
    }
}
