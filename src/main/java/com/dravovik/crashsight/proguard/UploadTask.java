/*
 * Uploads one crash attachment as a resumable state machine driven by the persisted
 * CrashAttachUpRecord. It first checks the current network against the cloud-controlled network
 * type. It then re-zips if needed and either sends the archive in one request or runs the
 * multipart sequence: get an upload ID, send parts, complete the upload. Each remote step goes
 * through a retry helper that makes up to maxRetries attempts with a fixed sleep between them, and
 * progress is written back into the record so a later run resumes at the same state, part number
 * and offset. Success and failure outcomes go through reportResult, which stamps the timing log
 * and notifies the listener.
 */
package com.dravovik.crashsight.proguard;

import android.content.Context;
import android.os.Process;

import com.dravovik.crashsight.crashreport.common.info.AppInfoManager;
import com.dravovik.crashsight.crashreport.common.info.AttachManager;
import com.dravovik.crashsight.crashreport.common.info.AttachUploadInfo;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.NetworkState;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;

import java.io.File;

public final class UploadTask implements Runnable {
   private final Context context;
   private final UploadClient uploader;
   private final StrategyManager strategy;
   private final AppInfoManager appInfoManager;
   private final AttachUploadInfo attachInfo;
   private final UploadListener listener;
   private final UploadConfig config;
   private final int cmd;
   private final String fileTag;
   /**
    * Counts total attempts per step, not extra retries: with 2, each step gets one try plus one
    * retry.
    */
   private int maxRetries = 2;
   /**
    * Sleep in milliseconds before every attempt after the first; the retry loops block the running
    * thread for this long.
    */
   private int retryDelayMillis = 10000;
   /**
    * Progress counters are zeroed at the start of run, so they cover only the current run.
    */
   private int progressCount = 0;
   private long progressBytes = 0L;
   private long extraBytes = 0L;
   private String sessionTag;

   /**
    * Delegates to the private constructor with two attempts per step and a 10000 ms wait between
    * them; taskId, storeReports and storeLogs are not passed on.
    */
   public UploadTask(Context
           context, int taskId, int cmd, AttachUploadInfo attachInfo, String sessionTag, String fileTag, UploadListener listener, boolean storeReports, boolean storeLogs) {
      this(context, cmd, attachInfo, sessionTag, fileTag, listener, 2, 10000);
   }

   private UploadTask(Context context, int cmd, AttachUploadInfo attachInfo, String sessionTag, String fileTag, UploadListener listener, int retries, int delayMs) {
      this.context = context;
      // The collaborators are process-wide singletons looked up once here, so every step of run
      // talks to the same client, config and managers.
      this.appInfoManager = AppInfoManager.getInstance(context);
      this.attachInfo = attachInfo;
      this.strategy = StrategyManager.getInstance();
      this.uploader = UploadClient.getInstance(context);
      this.config = UploadConfig.getInstance();
      this.sessionTag = sessionTag;
      this.fileTag = fileTag;
      this.listener = listener;
      this.cmd = cmd;
      this.maxRetries = retries;
      this.retryDelayMillis = delayMs;
   }

   /**
    * Asks the uploader for a multipart upload ID, returning the first non-empty one or null once
    * all attempts give empty results.
    */
   private String uploadWithRetry() {
      String uploadId = "";
      // With maxRetries of 2 this is at most two requests and one 10-second sleep; with 0 or less
      // the loop is skipped and null is returned.
      for (int i = 0; i < this.maxRetries; ++i) {
         if (i > 0) {
            UploadLog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", i + 1);
            UploadUtils.sleep(this.retryDelayMillis);
         }

         UploadLog.debug("[UploadId] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachInfo.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
         uploadId = this.uploader.requestUploadId(this, this.attachInfo);
         if (!UploadUtils.isEmpty(uploadId)) {
            return uploadId;
         }
      }

      return null;
   }

   /**
    * Sends the bytes of file from offset for length bytes as one numbered part and returns the
    * ETag from the first attempt that yields a non-empty one; null means every attempt failed.
    */
   private String uploadPartWithRetry(String uploadId, String partNumber, File file, long offset, long length) {
      String etag = null;

      for (int i = 0; i < this.maxRetries; ++i) {
         if (i > 0) {
            UploadLog.warn("[Upload] Failed to upload last time, wait and try(%d) again.", i + 1);
            UploadUtils.sleep(this.retryDelayMillis);
         }

         UploadLog.debug("[UploadPart] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachInfo.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
         etag = this.uploader.uploadPart(this, this.attachInfo, uploadId, partNumber, file, offset, length);
         if (!UploadUtils.isEmpty(etag)) {
            return etag;
         }
      }

      return null;
   }

   /**
    * Shared exit for every reported outcome: serviceType only appears in the failure log, and the
    * listener gets just the success flag.
    */
   private void reportResult(Object ret, boolean isOk, int serviceType, String failReason, int serviceId) {
      String name = "";
      // serviceId 0 is logged as cosUpload and 1 as s3Upload; any other id logs an empty name.
      if (serviceId == 0) {
         name = "cosUpload";
      } else if (serviceId == 1) {
         name = "s3Upload";
      }

      // The timing mark is taken before the outcome entry, so the last interval in the log ends at
      // the report.
      this.attachInfo.upTime.markTime();
      if (isOk) {
         UploadLog.info("[attach][Upload] Success: %s", name);
         this.attachInfo.upTime.addLog("success");
      } else {
         UploadLog.warn("[attach][Upload] Failed to upload(%d) %s: %s", serviceType, name, failReason);
         this.attachInfo.upTime.addLog("fail");
      }

      // The listener is optional; with null the outcome is only logged.
      if (this.listener != null) {
         this.listener.onUploadFinished(isOk);
      }

   }

   /**
    * Single-request counterpart of the part upload: true on the first attempt the uploader
    * accepts, false after maxRetries failures.
    */
   private boolean uploadFileWithRetry(File file, long offset, long length) {
      for(int i = 0; i < this.maxRetries; ++i) {
         if (i > 0) {
            UploadLog.warn("[attach][uploadOnce] Failed to upload last time, wait and try(%d) again.", i + 1);
            UploadUtils.sleep(this.retryDelayMillis);
         }

         UploadLog.debug("[UploadOnce] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachInfo.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
         // the whole file is always sent from its start
         if (this.uploader.uploadOnce(file, 0L, length, this, this.attachInfo)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Sends the accumulated part list to finish the multipart upload, retrying like the other
    * helpers.
    */
   private boolean completeUploadWithRetry(String uploadId, byte[] partsXml) {
      for(int i = 0; i < this.maxRetries; ++i) {
         if (i > 0) {
            UploadLog.warn("[Upload][completeUploadPart] Failed to upload last time, wait and try(%d) again.", i + 1);
            UploadUtils.sleep(this.retryDelayMillis);
         }

         UploadLog.debug("[CompleteUpload] Upload to %s with cmd %d (pid=%d | tid=%d).", this.attachInfo.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
         if (this.uploader.completeUpload(this, this.attachInfo, uploadId, partsXml)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Each call counts one progress event and adds count bytes to the running total.
    */
   public final void addProgress(long count) {
      ++this.progressCount;
      this.progressBytes += count;
   }

   public final void addExtraBytes(long bytes) {
      this.extraBytes += bytes;
   }


   @Override
   public final void run() {
      try {
         boolean success = true;
         // A missing attachment returns at once, before anything is logged or reported, so the
         // listener is never called in this case.
         if (this.attachInfo == null) {
            return;
         }
         this.attachInfo.upTime.addLog("upload task start");

         if (UploadLog.debugEnabled) {
            // tmpSecretKey, sessionToken and customerKey are written as "***" in this dump, while
            // the other fields are printed as they are.
            UploadLog.info("[attach] CosTokenBean\nid:[%d]\ntype:[%d]\nbucket:[%s]\nregion:[%s]\ndomain:[%s]\ntmpSecretId:[%s]\ntmpSecretKey:[%s]\nsessionToken:[%s]\nappId:[%s]\nappVersion:[%s]\ncsCachedAttachmentPath:[%s]\nexpUid:[%s]\nuriPath:[%s]\ncustomerKey:[%s]\ncustomerKeyMd5:[%s]\nexpUid:[%s]\n", this.attachInfo.id, this.attachInfo.type, this.attachInfo.bucket, this.attachInfo.region, this.attachInfo.domain, this.attachInfo.tmpSecretId, "***", "***", this.attachInfo.appId, this.attachInfo.appVersion, this.attachInfo.cachedAttachmentPath, this.attachInfo.expUid, this.attachInfo.uriPath, "***", this.attachInfo.customerKeyMd5, this.attachInfo.expUid);
         }
         this.progressCount = 0;
         this.progressBytes = 0L;
         this.extraBytes = 0L;
         String network = NetworkState.getType(this.context);
         this.attachInfo.upTime.networkType = network;

         // A null network type is treated as no connection: retCode 9 is saved before the failure
         // is reported, so it persists even though no upload starts.
         if (network == null) {
            this.attachInfo.upTime.addLog("network is not available");
            UploadLog.debug("[attach] saveRetCode ...");
            this.attachInfo.upTime.retCode = 9;
            this.attachInfo.upTime.save();
            this.reportResult(null, false, 0, "[attach] network is not available", this.attachInfo.serviceId);
            return;
         } else {
            // Network type 1 allows only WIFI and type 2 allows anything but WIFI; any other value
            // allows every network. The WIFI check ignores case.
            int cloudControlNetWorkType = AttachManager.getInstance().getNetworkType();
            if (cloudControlNetWorkType == 1) {
               if (!network.equalsIgnoreCase("WIFI")) {
                  success = false;
                  this.attachInfo.upTime.setError(10, "[attach] cloudControlNetWorkType is 1, but not using WIFI");
                  UploadLog.warn(this.attachInfo.upTime.retMsg);
               }
            } else if (cloudControlNetWorkType == 2 && network.equalsIgnoreCase("WIFI")) {
               success = false;
               this.attachInfo.upTime.setError(10, "[attach] cloudControlNetWorkType is 2, but using WIFI");
               UploadLog.warn(this.attachInfo.upTime.retMsg);
            }
            // A mismatch is reported with retCode 10 set through setError; unlike the offline case
            // the timing log is not saved here.
            if (!success) {
               this.reportResult(null, false, 0, "network mismatch", this.attachInfo.serviceId);
               return;
            } else {
               UploadLog.debug("[attach] saveUploadStart ...");
               // The start time is saved before the state machine so it is stored even if a later
               // step fails or throws.
               this.attachInfo.upTime.uploadStartTime = System.currentTimeMillis();
               this.attachInfo.upTime.save();
               // record state: 1 zip again, 2 single upload, 3 get upload id, 4 upload parts, 5 complete multipart upload
               CrashAttachUpRecord record = this.attachInfo.upRecord;
               // The state checks are plain sequential ifs, so a state advanced by one block is
               // picked up by the next check in the same run. State 1 re-creates the archive
               // before any upload.
               if (record.state == 1) {
                  this.attachInfo.upTime.addLog("zip failed last time");
                  AttachManager manager = AttachManager.getInstance();
                  this.attachInfo.upTime.addLog("zip start");
                  this.attachInfo.upTime.markZipStart();
                  int zipLevel = AttachManager.getInstance().getZipLevel();
                  // A null result from zipping ends the run, reporting whatever retMsg the timing
                  // log holds.
                  if (manager.zipAttachments(this.attachInfo, zipLevel) == null) {
                     this.reportResult(null, false, 0, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                     return;
                  }

                  this.attachInfo.upTime.addLog("zip end");
                  this.attachInfo.upTime.markZipEnd();
                  record.onZipped(this.attachInfo.upTime);
               }

               // State 2 sends the whole archive at once; readFileData returns a negative value on
               // failure, otherwise the byte count to send.
               if (record.state == 2) {
                  this.attachInfo.upTime.addLog("readFileData2 start");
                  long readLen = UploadUtils.readFileData(new File(record.zipPath), 0L, record.zipSize, this.attachInfo.upTime);
                  if (readLen < 0L) {
                     this.attachInfo.upTime.addLog("readFileData2 failed");
                     this.reportResult(null, false, 0, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                     return;
                  }

                  this.attachInfo.upTime.addLog("uploadOnce start");
                  // This branch always returns, so a single upload never falls through to the
                  // multipart states.
                  if (this.uploadFileWithRetry(new File(record.zipPath), 0L, readLen)) {
                     this.attachInfo.upTime.addLog("uploadOnce success");
                     record.onUploaded(this.attachInfo);
                     this.reportResult(null, true, 1, "", this.attachInfo.serviceId);
                     return;
                  } else {
                     this.attachInfo.upTime.retCode = 12;
                     this.attachInfo.upTime.addLog("uploadOnce failed");
                     this.reportResult(null, false, 2, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                     return;
                  }
               } else {
                  // State 3 requests an upload ID. On failure retCode 13 is set and the record
                  // keeps state 3, so a later run asks again.
                  if (record.state == 3) {
                     this.attachInfo.upTime.addLog("getUploadId start");
                     record.uploadId = this.uploadWithRetry();
                     if (UploadUtils.isEmpty(record.uploadId)) {
                        this.attachInfo.upTime.addLog("getUploadId failed");
                        this.attachInfo.upTime.retCode = 13;
                        this.reportResult(null, false, 1, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                        return;
                     }

                     this.attachInfo.upTime.addLog("getUploadId success, UploadId:" + record.uploadId);
                     this.attachInfo.upTime.markTime();
                     // The state is moved to 4 and persisted before any part is sent, so a later
                     // run resumes with this upload ID instead of requesting a new one.
                     record.state = 4;
                     this.attachInfo.upTime.uploadState = record.state;
                     record.persist();
                  }

                  // State 4 resumes from the stored offset, part number and partial XML, so parts
                  // already accepted are not sent again.
                  if (record.state == 4) {

                     StringBuilder partsXml = new StringBuilder();
                     partsXml.append(record.partsXml);
                     long offset = record.uploadedLength;
                     int number = record.partNumber;
                     // The configured part size is raised to 5242880 bytes (5 MB) only when
                     // serviceId is 1.
                     long maxLength = AttachManager.getInstance().getPartSize();
                     // service 1 uploads parts of at least 5 MB
                     if (maxLength < 5242880L && this.attachInfo.serviceId == 1) {
                        maxLength = 5242880L;
                     }

                     // Example: with zipSize 12 MB, part size 5 MB and offset 0, parts cover 0-5
                     // MB, 5-10 MB and 10-12 MB. The last read returns 2 MB, so offset reaches
                     // exactly 12 MB and the final-part branch runs.
                     while(offset < record.zipSize) {
                        this.attachInfo.upTime.addLog("part " + number);
                        long readLen = UploadUtils.readFileData(new File(record.zipPath), offset, maxLength, this.attachInfo.upTime);
                        if (readLen < 0L) {
                           this.attachInfo.upTime.addLog("readFileData2 failed");
                           this.reportResult(null, false, 1, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                           return;
                        }

                        this.attachInfo.upTime.addLog("uploadPart");
                        // The part number is sent as its decimal string, and the same number goes
                        // into the XML entry below.
                        String eTag = this.uploadPartWithRetry(record.uploadId, number + "", new File(record.zipPath), offset, readLen);
                        if (UploadUtils.isEmpty(eTag)) {
                           this.attachInfo.upTime.retCode = 14;
                           this.attachInfo.upTime.addLog("uploadPart failed");
                           this.reportResult(null, false, 1, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                           return;
                        }

                        this.attachInfo.upTime.addLog("uploadPart success");
                        this.attachInfo.upTime.markTime();
                        // Each accepted part adds one Part element pairing its number with the
                        // ETag the service returned; the complete request needs these pairs.
                        partsXml.append("<Part>\n");
                        partsXml.append("<PartNumber>");
                        partsXml.append(number);
                        partsXml.append("</PartNumber>\n");
                        partsXml.append("<ETag>");
                        partsXml.append(eTag);
                        partsXml.append("</ETag>\n");
                        partsXml.append("</Part>\n");
                        offset += readLen;
                        UploadLog.debug("[attach] readLen=[%d] zipAttachSize=[%d]", offset, record.zipSize);
                        // Only an exact match with zipSize closes the XML with the
                        // CompleteMultipartUpload end tag, moves the record to state 5 and leaves
                        // the loop.
                        if (offset == record.zipSize) {
                           partsXml.append("</CompleteMultipartUpload>");
                           record.partsXml = partsXml.toString();
                           record.state = 5;
                           this.attachInfo.upTime.uploadState = record.state;
                           record.persist();
                           break;
                        }

                        // For a part that is not the last, the next number, offset and XML so far
                        // go into the record, so an interrupted run restarts at the following
                        // part.
                        ++number;
                        record.partNumber = number;
                        record.uploadedLength = offset;
                        record.partsXml = partsXml.toString();
                        boolean isOK = false;
                        DatabaseManager recordStore = DatabaseManager.getInstance();
                        if (recordStore != null) {
                           String key = "attach_up_record_" + record.id;
                           // The serialized record is stored under a key built from the record id,
                           // replacing the previous progress for that attachment.
                           isOK = recordStore.putValue(1004, key, UploadUtils.serialize(record), null, true);
                           if (isOK) {
                              UploadLog.debug("[attach] save attach up record success, key=[%s]", key);
                           } else {
                              UploadLog.warn("[attach] save attach up record  failed, key=[%s]", key);
                           }

                           // refresh runs only when the store exists, and whether or not the
                           // save succeeded.
                           record.refresh();
                        }
                     }
                  }

                  // State 5 finishes the multipart upload with the stored part list. On failure
                  // retCode 15 is set and the state stays 5, so a later run only repeats this
                  // step.
                  if (record.state == 5) {
                     this.attachInfo.upTime.addLog("completeUploadPart start");
                     // The part list is converted to bytes with EncodingUtils before it is sent as
                     // the request body.
                     if (this.completeUploadWithRetry(record.uploadId, EncodingUtils.toBytes(record.partsXml))) {
                        this.attachInfo.upTime.addLog("completeUploadPart success");
                        record.onUploaded(this.attachInfo);
                        this.reportResult(null, true, 2, "", this.attachInfo.serviceId);
                        return;
                     }

                     this.attachInfo.upTime.retCode = 15;
                     this.attachInfo.upTime.addLog("completeUploadPart failed");
                     this.reportResult(null, false, 1, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
                  }
               }
            }
         }
      } catch (Throwable reason) {
         // Any throwable from the steps above is logged and reported as a failure with retCode 11
         // and its text as retMsg; a record in a state other than 1 to 5 finishes run without any
         // report.
         UploadLog.error(reason);

         this.attachInfo.upTime.retCode = 11;
         this.attachInfo.upTime.retMsg = reason.toString();
         this.reportResult(null, false, 1, this.attachInfo.upTime.retMsg, this.attachInfo.serviceId);
      }
   }
}
