/*
 * Carries one attachment's upload data between the task, the zipping and the client. It holds the
 * source path, the destination URL and storage fields, and the upload's record and times.
 */
package com.dravovik.crashsight.crashreport.common.info;

/**
 * One crash attachment to upload: where it lies, where it goes, and its upload's record and
 * step times.
 */
public final class AttachUploadInfo {
    /**
     * Filled in by the zipping and the client as steps run; retMsg holds the latest failure's
     * reason.
     */
    public CrashAttachUpTime upTime;
    public CrashAttachUpRecord upRecord;
    /** The object's address on the storage server. */
    public String uploadUrl;
    /** 0 for the cos service, 1 for s3. */
    public int serviceId;
    public int id;
    public int type;
    public String bucket;
    public String region;
    public String domain;
    public String tmpSecretId;
    public String appId;
    public String appVersion;
    /** The attachment file that is zipped before upload. */
    public String cachedAttachmentPath;
    public String expUid;
    public String uriPath;
    public String customerKeyMd5;
}
