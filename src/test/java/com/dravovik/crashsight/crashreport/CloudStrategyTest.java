/*
 * Checks how CloudStrategy.applyStrategy turns a string map into typed strategy items. It also
 * checks that applyStrategy keeps a JSON snapshot of the map in CommonInfo.strategyStr, stores a
 * TCP flag in the package's key-value database and applies follow-up changes to logging and buffer
 * sizes. The strategy items are static, so within a test each apply is checked against what the
 * previous apply left behind.
 */
package com.dravovik.crashsight.crashreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravovik.crashsight.crashreport.common.info.CommonInfo;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.proguard.CloudStrategy;
import com.dravovik.crashsight.proguard.UploadLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudStrategyTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CrashReport.init(app);
    }

    /**
     * Takes the arguments in pairs as key then value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void apply(Map<String, String> map) {
        CloudStrategy.getInstance().applyStrategy(map);
    }

    /** The text the package's store holds under type 1004 and key, or null. */
    private String stored(String key) {
        // Reads the t_kv table straight from the database file and decodes the blob with the
        // platform default charset.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("crashsight_db_").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT _dt FROM t_kv WHERE _tp = ? AND _key = ?", new String[]{"1004", key})) {
            return cursor.moveToFirst() ? new String(cursor.getBlob(0)) : null;
        }
    }

    @Test
    public void appliesTheMapKeepsItsSnapshotAndStoresTheTcpFlag() throws Exception {
        // OTHER matches no item but still appears in the snapshot, and AOS_KEY_USE_TCP 2 is stored
        // as enable under a package-specific key.
        apply(map("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT", "5000", "B29", "1", "AOS_KEY_USE_TCP", "2", "OTHER", "x"));
        assertEquals(5000, (int) CloudStrategy.crashUploadAttachmentTimeout.getValue());
        assertTrue(CloudStrategy.switch29.getValue());
        JSONObject snapshot = new JSONObject(CommonInfo.getInstance().strategyStr);
        assertEquals("5000", snapshot.getString("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT"));
        assertEquals("x", snapshot.getString("OTHER"));
        assertEquals("enable", stored("NOT_USE_TCP_" + app.getPackageName()));
    }

    @Test
    public void valueRules() {
        // Booleans accept only 1 as true, so "true" leaves B30 false. A bare ";" splits into no
        // names, and "3;7" splits into the integers 3 and 7.
        apply(map("B30", "true", "B29", "1", "AOS_KEY_BUFFER_MAPS_SO_NAMES", ";", "AOS_KEY_NO_MERGING_ERROR_TYPES", "3;7"));
        assertFalse(CloudStrategy.switch30.getValue());
        assertTrue(CloudStrategy.switch29.getValue());
        assertEquals(0, CloudStrategy.bufferMapsSoNames.getValue().length);
        assertArrayEquals(new Integer[]{3, 7}, CloudStrategy.noMergingErrorTypes.getValue());

        // A list containing a non-number keeps the previous value, while B30, absent from this
        // map, returns to its default of true.
        apply(map("AOS_KEY_NO_MERGING_ERROR_TYPES", "3;x"));
        assertArrayEquals(new Integer[]{3, 7}, CloudStrategy.noMergingErrorTypes.getValue());
        assertTrue(CloudStrategy.switch30.getValue());
    }

    @Test
    public void aBadIntegerStopsTheApplyAndANullMapResetsEveryItem() {
        apply(map("B29", "1", "AOS_KEY_USER_ERROR_REPORT_ENABLE", "0"));
        String snapshot = CommonInfo.getInstance().strategyStr;
        try {
            apply(map("B31", "1", "AOS_KEY_ROUTINE_INTERVAL_IN_SEC", "1.5"));
            fail("a bad integer is not refused");
        } catch (NumberFormatException expected) {
            // items before the bad one are applied, later ones keep their values
        }
        // The user-error value from the earlier apply survives and the snapshot is unchanged, so a
        // failed apply records no new map.
        assertTrue(CloudStrategy.switch31.getValue());
        assertFalse(CloudStrategy.userErrorReportEnable.getValue());
        assertEquals(snapshot, CommonInfo.getInstance().strategyStr);

        // A null map returns every item to its default: switches 29 and 31 off, user error reports
        // on, a routine interval of 2 seconds, and the snapshot is still left unchanged.
        apply(null);
        assertFalse(CloudStrategy.switch29.getValue());
        assertFalse(CloudStrategy.switch31.getValue());
        assertTrue(CloudStrategy.userErrorReportEnable.getValue());
        assertEquals(2, (int) CloudStrategy.routineIntervalInSec.getValue());
        assertEquals(snapshot, CommonInfo.getInstance().strategyStr);
    }

    @Test
    public void followUps() {
        // Debug is switched off first, so only the force-debug key can turn it back on.
        CrashReport.setDebug(false);
        apply(map("AOS_KEY_FORCE_DEBUG", "1", "AOS_KEY_LOGCAT_BUFFER_SIZE", "512", "AOS_KEY_CUSTOM_LOG_BUFFER_SIZE", "64"));
        assertTrue(UploadLog.debugEnabled);
        // The logcat size is given in kilobytes, so 512 becomes 512 * 1024 = 524288 bytes.
        assertEquals(512 * 1024, CrashManager.logcatBufferSize);
        assertEquals(64, CrashSightLog.cacheSize);

        // A size of 0 with no force-debug key changes none of the three follow-ups.
        apply(map("AOS_KEY_LOGCAT_BUFFER_SIZE", "0"));
        assertTrue(UploadLog.debugEnabled);
        assertEquals(512 * 1024, CrashManager.logcatBufferSize);
        assertEquals(64, CrashSightLog.cacheSize);
    }
}
