/*
 * Small helpers for the upload code: a sleep on SystemClock, a blank-text check, a counted read of
 * a file range and Java serialization to a byte array. The read and serialization helpers log any
 * failure and return -1 or null instead of throwing.
 */
package com.dravovik.crashsight.proguard;

import android.os.SystemClock;

import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public final class UploadUtils {
    public static void sleep(long millis) {
        SystemClock.sleep(millis);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * How many of the length bytes from offset the file holds, read to be sure; -1 with the
     * error set on upTime when it can't be read.
     */
    public static long readFileData(File file, long offset, long length, CrashAttachUpTime upTime) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            long read = 0;
            while (read < length) {
                // Each read asks for at most the buffer size or what is still wanted, so the count
                // never passes length; for example, length 20000 reads 8192, 8192, then 3616.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - read));
                // An early end of file stops the loop, so the result can be below length.
                if (n == -1) {
                    break;
                }
                read += n;
            }
            return read;
        } catch (Exception e) {
            UploadLog.error(e);
            upTime.setError(17, "[attach] read failed: " + e);
            return -1L;
        }
    }

    public static byte[] serialize(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            UploadLog.error(e);
            return null;
        }
        // Reached only after try-with-resources has closed the ObjectOutputStream, which flushes
        // its buffered bytes into the array first.
        return bytes.toByteArray();
    }
}
