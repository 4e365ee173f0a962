/*
 * Uploads one file through UploadTask against a local object-storage server. Unless -Dupload.file
 * names a file, it makes a 3 MB random sample. It starts the package, sets the part size from
 * -Dblock.mb, builds the attachment info and stores its record with the starting state from
 * -Dstate. It then runs the task on the calling thread and prints the record state, result code,
 * step log and the bytes the server holds.
 */
package com.dravovik.crashsight.proguard;

import android.app.Application;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.AttachUploadInfo;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the crash-report package's part: uploads one attachment to the stand-in object-storage
 * server (s3rver, which the build starts), whole or in parts of -Dblock.mb MB.
 * mvn -q -Pexample test -Dtest=AttachmentUploadExample -Dupload.file=/path/to/file -Dblock.mb=1 -Dstate=1
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = System.getProperty("upload.file");
        File file = path == null ? new File(app.getCacheDir(), "sample.dmp") : new File(path);
        if (path == null) {
            // Random bytes barely compress, so the zip stays a little over 3 MB. With the default
            // 1 MB parts, onZipped then picks state 3 and the upload goes in parts.
            byte[] data = new byte[3 * 1024 * 1024];
            new Random().nextBytes(data);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        }

        CrashReport.init(app);
        CloudStrategy.getInstance().applyStrategy(Collections.singletonMap(
                "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE", System.getProperty("block.mb", "1")));
        UploadTaskTest.setNetwork(app, "WIFI");
        AttachUploadInfo info = UploadTaskTest.attachment(file);
        CrashAttachUpRecord record = info.upRecord;
        record.state = Integer.parseInt(System.getProperty("state", "1"));
        // Any state but 1 skips zipping, so the zip fields are filled from the file itself and the
        // part list is started empty.
        if (record.state != 1) {
            // the file is taken as the zip already made
            record.zipPath = file.getPath();
            record.zipSize = file.length();
            record.partsXml = "<CompleteMultipartUpload>\n";
        }
        // Stores the edited record under its id before the task starts.
        record.persist();

        new UploadTask(app, info.id, 830, info, "session", "attach", new UploadListener() {
            @Override
            public void onUploadFinished(boolean success) {
                System.out.println("listener: onUploadFinished(" + success + ")");
            }
        }, false, false).run();

        System.out.println("record state: " + record.state + ", retCode: " + info.upTime.retCode
                + (info.upTime.retMsg == null ? "" : ", retMsg: " + info.upTime.retMsg));
        System.out.println("step log:");
        for (String step : info.upTime.logs) {
            System.out.println("  " + step);
        }
        // Null when the server holds nothing at the upload URL.
        byte[] object = UploadTaskTest.objectOnServer(info.uploadUrl);
        System.out.println(file.getName() + " is " + file.length() + " bytes; the server holds "
                + (object == null ? "no object" : object.length + " bytes") + " at " + info.uploadUrl);
    }
}
