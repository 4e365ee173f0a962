/*
 * Runs UploadTask against a live object store whose base URL comes from the s3.url system
 * property, with Robolectric faking the active network. Each test writes a file of seeded random
 * bytes, wraps it as an attachment with its own id, record and timing object, and runs the task on
 * the test thread. It then checks the listener's answer, the record's state, the timing object's
 * return code and log, and the object held on the server. The network and strategy set in start
 * apply to every task, because the task checks both before it uploads.
 */
package com.dravovik.crashsight.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.AttachManager;
import com.dravovik.crashsight.crashreport.common.info.AttachUploadInfo;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    /**
     * Seeded from the clock so that ids, and with them the object names on the server, differ
     * between runs; within a run they only increase.
     */
    private static int nextId = (int) (System.currentTimeMillis() % 100000);

    private Application app;
    /**
     * Set by the listener and null until a task reports, so a task that never calls back makes
     * assertTrue or assertFalse throw.
     */
    private Boolean answer;

    /** The active network: "WIFI", "MOBILE" or null for none. */
    static void setNetwork(Context context, String type) {
        NetworkInfo info = null;
        if (type != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type.equals("WIFI")
                    ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            // The type name is set by reflection because newInstance takes none; networkRules
            // reads it back as networkType.
            ReflectionHelpers.setField(info, "mTypeName", type);
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** An attachment at file, to go up as an object named after it. */
    static AttachUploadInfo attachment(File file) {
        AttachUploadInfo info = new AttachUploadInfo();
        info.id = nextId++;
        info.upTime = new CrashAttachUpTime(info.id);
        info.upRecord = new CrashAttachUpRecord();
        info.upRecord.id = info.id;
        info.cachedAttachmentPath = file.getPath();
        // Each object sits under its attachment's id, so no two attachments in a run share a URL.
        info.uploadUrl = System.getProperty("s3.url") + "/" + info.id + "/" + file.getName() + ".zip";
        return info;
    }

    /** The object's bytes on the server, or null when it has none. */
    static byte[] objectOnServer(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200, such as a 404 for a missing object, gives null, which then
        // fails assertArrayEquals.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CrashReport.init(app);
        // Network type 2 together with Wi-Fi lets every test upload unless the test changes one of
        // them.
        CloudStrategy.getInstance().applyStrategy(Collections.singletonMap("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", "2"));
        setNetwork(app, "WIFI");
    }

    private File file(int size) throws Exception {
        File file = new File(app.getCacheDir(), "dump" + size + ".dmp");
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable, and random bytes barely compress, so
        // the zip stays close to size bytes.
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private UploadTask task(AttachUploadInfo info) {
        return new UploadTask(app, info.id, 830, info, "session", "attach", new UploadListener() {
            @Override
            public void onUploadFinished(boolean success) {
                answer = success;
            }
        }, false, false);
    }

    /** The listener heard success, the record is done and the server holds the zip. */
    private void assertUploaded(AttachUploadInfo info) throws Exception {
        assertTrue(answer);
        assertEquals(6, info.upRecord.state);
        // zipPath is the zip the task built, so the server's copy must match it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(info.upRecord.zipPath).toPath()), objectOnServer(info.uploadUrl));
    }

    @Test
    public void zipsAndUploadsASmallFileWhole() throws Exception {
        AttachUploadInfo info = attachment(file(2000));
        task(info).run();
        assertUploaded(info);
        assertTrue(info.upTime.logs.toString().contains("uploadOnce success"));
    }

    @Test
    public void uploadsALargeZipInParts() throws Exception {
        // 2500 KiB of incompressible data gives a zip big enough for at least three parts.
        AttachUploadInfo info = attachment(file(2500 * 1024));
        task(info).run();
        assertUploaded(info);
        assertTrue(info.upTime.logs.toString().contains("part 3"));
    }

    @Test
    public void resumesThePartsAfterTheFirst() throws Exception {
        AttachUploadInfo info = attachment(file(1500 * 1024));
        CrashAttachUpRecord record = info.upRecord;
        // Performs by hand the steps the task would take: zip, request an upload id, send part 1
        // from offset 0, then set the record as the task leaves it after part 1.
        AttachManager.getInstance().zipAttachments(info, 9);
        record.onZipped(info.upTime);
        UploadClient client = UploadClient.getInstance(app);
        UploadTask task = task(info);
        record.uploadId = client.requestUploadId(task, info);
        long partSize = AttachManager.getInstance().getPartSize();
        String etag = client.uploadPart(task, info, record.uploadId, "1", new File(record.zipPath), 0, partSize);
        record.state = 4;
        record.partNumber = 2;
        record.uploadedLength = partSize;
        record.partsXml += "<Part>\n<PartNumber>1</PartNumber>\n<ETag>" + etag + "</ETag>\n</Part>\n";

        // The run must pick up at part 2 with the saved id, offset and parts list, and must never
        // send part 1 again.
        task.run();
        assertUploaded(info);
        String log = info.upTime.logs.toString();
        assertTrue(log.contains("part 2") && !log.contains("part 1"));
    }

    @Test
    public void networkRules() throws Exception {
        AttachUploadInfo info = attachment(file(100));
        // No active network gives code 9. Type 0 refuses mobile with code 10, and type 1 refuses
        // even Wi-Fi with code 10 and leaves the record at state 1.
        setNetwork(app, null);
        task(info).run();
        assertFalse(answer);
        assertEquals(9, info.upTime.retCode);

        info = attachment(file(100));
        CloudStrategy.getInstance().applyStrategy(Collections.singletonMap("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", "0"));
        setNetwork(app, "MOBILE");
        task(info).run();
        assertFalse(answer);
        assertEquals(10, info.upTime.retCode);
        assertEquals("MOBILE", info.upTime.networkType);

        info = attachment(file(100));
        CloudStrategy.getInstance().applyStrategy(Collections.singletonMap("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", "1"));
        setNetwork(app, "WIFI");
        task(info).run();
        assertFalse(answer);
        assertEquals(10, info.upTime.retCode);
        assertEquals(1, info.upRecord.state);
    }

    @Test
    public void aFailingServerStepIsReported() throws Exception {
        AttachUploadInfo info = attachment(file(100));
        // A path missing on the server draws a 404, which surfaces as code 12 with the status in
        // retMsg and the record at state 2.
        info.uploadUrl = System.getProperty("s3.url") + "-missing/" + info.id + ".zip";
        task(info).run();
        assertFalse(answer);
        assertEquals(12, info.upTime.retCode);
        assertTrue(info.upTime.retMsg, info.upTime.retMsg.contains("404"));
        assertEquals(2, info.upRecord.state);
    }
}
