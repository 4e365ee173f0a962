/*
 * Reads the attachment upload settings, network type and part size, from CloudStrategy at each
 * call, so a newly applied strategy counts from the next read. It also zips one attachment into a
 * single-entry zip. zipAttachments writes the zip path onto the upload record, and the record's
 * onZipped later measures that file.
 */
package com.dravovik.crashsight.crashreport.common.info;

import com.dravovik.crashsight.proguard.CloudStrategy;
import com.dravovik.crashsight.proguard.UploadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Crash attachments: their upload settings, taken from the cloud strategy, and their zipping.
 */
public final class AttachManager {
    private static final AttachManager sInstance = new AttachManager();

    public static AttachManager getInstance() {
        return sInstance;
    }

    /**
     * The cloud strategy's network type (0 WIFI only, 1 mobile only, 2 both) as the upload reads
     * it: 1 WIFI only, 2 no WIFI, 0 any.
     */
    public int getNetworkType() {
        // Values outside 0 and 1, including 2 and any unknown value, fall to 0, meaning any
        // network.
        switch (CloudStrategy.crashUploadAttachmentNetworkType.getValue()) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    public int getZipLevel() {
        return Deflater.BEST_COMPRESSION;
    }

    /** Bytes in one part of a multipart upload. */
    public long getPartSize() {
        // Converts megabytes to bytes in long arithmetic: a block size of 1 gives 1048576, and
        // 2048 still fits where an int would overflow.
        return CloudStrategy.crashUploadAttachmentBlockSize.getValue() * 1024L * 1024L;
    }

    /**
     * Zips the attachment into the record's zip (beside the attachment when the record names
     * none). Returns the zip, or null with the error set on upTime.
     */
    public File zipAttachments(AttachUploadInfo attachInfo, int level) {
        CrashAttachUpRecord record = attachInfo.upRecord;
        File source = new File(attachInfo.cachedAttachmentPath);
        if (record.zipPath == null) {
            // A record without a zip path gets one beside the source, so sample.dmp gives
            // sample.dmp.zip; the path is kept on the record.
            record.zipPath = source.getPath() + ".zip";
        }
        File zip = new File(record.zipPath);
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.setLevel(level);
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return zip;
        } catch (Exception e) {
            UploadLog.error(e);
            // A half-written zip is removed and code 16 is set before null is answered.
            zip.delete();
            attachInfo.upTime.setError(16, "[attach] zip failed: " + e);
            return null;
        }
    }
}
