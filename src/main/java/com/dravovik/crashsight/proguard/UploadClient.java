/*
 * Talks HTTP to the object store named by attachInfo.uploadUrl, with every request going through
 * send. send appends a query to that URL, writes an XML body, a file range or nothing, and answers
 * the response body or null. The caller chains the multipart steps: requestUploadId gives the id,
 * uploadPart sends one range and gives its ETag, and completeUpload posts the part list. Failures
 * never throw to the caller; they are logged and their reason is left in upTime.retMsg.
 */
package com.dravovik.crashsight.proguard;

import android.content.Context;

import com.dravovik.crashsight.crashreport.common.info.AttachUploadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends an attachment to the object-storage server at attachInfo.uploadUrl: whole, or as a
 * multipart upload (an upload id, numbered parts that answer an ETag, then the part list).
 */
public final class UploadClient {
    private static UploadClient sInstance;

    public static synchronized UploadClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadClient();
        }
        return sInstance;
    }

    /** The new upload's id, or null. */
    public String requestUploadId(UploadTask task, AttachUploadInfo attachInfo) {
        String body = send(attachInfo, "POST", "?uploads", null, 0L, 0L, null, null, null);
        if (body == null) {
            return null;
        }
        // The id comes from the first UploadId element, so "<UploadId>abc</UploadId>" gives "abc";
        // an answer without one gives null.
        Matcher m = Pattern.compile("<UploadId>([^<]*)</UploadId>").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** The part's ETag, or null. */
    public String uploadPart(UploadTask task, AttachUploadInfo attachInfo, String uploadId, String partNumber,
                             File file, long offset, long length) {
        // A one-slot array lets send hand back the ETag header beside the body.
        String[] etag = new String[1];
        // The id is URL-encoded, so part 2 of upload "a/b" queries "?partNumber=2&uploadId=a%2Fb".
        String query = "?partNumber=" + partNumber + "&uploadId=" + encode(uploadId);
        return send(attachInfo, "PUT", query, file, offset, length, task, etag, null) == null ? null : etag[0];
    }

    public boolean uploadOnce(File file, long offset, long length, UploadTask task, AttachUploadInfo attachInfo) {
        return send(attachInfo, "PUT", "", file, offset, length, task, null, null) != null;
    }

    public boolean completeUpload(UploadTask task, AttachUploadInfo attachInfo, String uploadId, byte[] partsXml) {
        String body = send(attachInfo, "POST", "?uploadId=" + encode(uploadId), null, 0L, 0L, null, null, partsXml);
        // A 2xx answer whose body holds an <Error> element still counts as failure.
        return body != null && !body.contains("<Error>");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * One request; the answer's body, or null with the reason in upTime.retMsg. A file range is
     * sent as the body and counted through task.addProgress.
     */
    private String send(AttachUploadInfo attachInfo, String method, String query, File file, long offset, long length,
                        UploadTask task, String[] etag, byte[] body) {
        HttpURLConnection connection = null;
        try {
            // The strategy's timeout, in milliseconds, is read on each request and bounds both the
            // connect and every read.
            int timeout = CloudStrategy.crashUploadAttachmentTimeout.getValue();
            connection = (HttpURLConnection) new URL(attachInfo.uploadUrl + query).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method);
            // Every request sends a body, possibly empty, so output is enabled for all of them.
            connection.setDoOutput(true);
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/xml");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            } else if (file != null) {
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(length);
                try (RandomAccessFile in = new RandomAccessFile(file, "r");
                     OutputStream out = connection.getOutputStream()) {
                    // Sends bytes offset to offset + length - 1; with 1 MB parts, part 2 starts at
                    // 1048576 and takes 1048576 bytes.
                    in.seek(offset);
                    byte[] buffer = new byte[8192];
                    for (long left = length; left > 0; ) {
                        // Each read asks for at most what is left, so no byte past the range is
                        // sent. The int cast is exact because the value is at most 8192.
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n == -1) {
                            // A file shorter than the range throws, and the catch below turns that
                            // into null.
                            throw new java.io.EOFException("file ends before " + length + " bytes");
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
                // Progress counts the whole range once it is written, before the answer is known;
                // task must be non-null whenever a file is given.
                task.addProgress(length);
            } else {
                // Bodiless requests, such as POST ?uploads, still send an explicit zero length.
                connection.setFixedLengthStreamingMode(0);
            }
            int code = connection.getResponseCode();
            // Any code outside 200 to 299 fails: 404 / 100 is 4, for example. The error body goes
            // into retMsg.
            if (code / 100 != 2) {
                attachInfo.upTime.retMsg = "[attach] " + method + " " + query + " answered " + code + ": "
                        + read(connection.getErrorStream());
                UploadLog.warn(attachInfo.upTime.retMsg);
                return null;
            }
            if (etag != null) {
                etag[0] = connection.getHeaderField("ETag");
            }
            return read(connection.getInputStream());
        } catch (Exception e) {
            UploadLog.error(e);
            attachInfo.upTime.retMsg = "[attach] " + method + " " + query + " failed: " + e;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        // A null stream, as getErrorStream can answer, reads as empty text.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
