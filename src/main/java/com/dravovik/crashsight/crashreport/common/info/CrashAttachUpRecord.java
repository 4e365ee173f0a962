/*
 * Records how far one attachment upload has got and stores itself, serialized, in the package
 * store under its id. onZipped measures the new zip and picks the next state, and onUploaded ends
 * at state 6.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.proguard.DatabaseManager;
import com.dravovik.crashsight.proguard.UploadUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Where one attachment's upload stands, kept in the store so that a later run resumes it.
 * state: 1 zip again, 2 single upload, 3 get an upload id, 4 upload parts, 5 complete the
 * multipart upload, 6 uploaded.
 */
public final class CrashAttachUpRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int state = 1;
    public String zipPath;
    public long zipSize;
    public String uploadId;
    public int partNumber = 1;
    public long uploadedLength;
    public String partsXml;
    /** When the record was last brought up to date. */
    public long updateTime;

    /** The zip is made: a zip larger than one part goes up in parts. */
    public void onZipped(CrashAttachUpTime upTime) {
        zipSize = new File(zipPath).length();
        // With 1 MB parts, a 3.2 MB zip goes to state 3 (multipart) and an exact 1 MB zip to 2,
        // since only a strictly larger zip is split.
        state = zipSize > AttachManager.getInstance().getPartSize() ? 3 : 2;
        uploadId = null;
        partNumber = 1;
        // Resetting the upload id, part counter, offset and part list drops any earlier multipart
        // progress.
        uploadedLength = 0;
        partsXml = "<CompleteMultipartUpload>\n";
        upTime.uploadState = state;
        persist();
    }

    public void onUploaded(AttachUploadInfo attachInfo) {
        state = 6;
        attachInfo.upTime.uploadState = state;
        persist();
        attachInfo.upTime.save();
    }

    public boolean persist() {
        DatabaseManager store = DatabaseManager.getInstance();
        // False when the package was not started or the write failed; an existing entry for the id
        // is replaced.
        return store != null && store.putValue(1004, "attach_up_record_" + id, UploadUtils.serialize(this), null, true);
    }

    public void refresh() {
        updateTime = System.currentTimeMillis();
    }
}
