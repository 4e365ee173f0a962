/*
 * Checks, through Robolectric's ShadowLog, the lines Logger writes under its tag. Short messages
 * are padded to 50 characters and long ones are cut into 2048-character chunks with a header or
 * continuation prefix. The caller's file and line are added only when the call site changes, and
 * valid and invalid JSON each get their own form. Every test reads the captured messages through
 * lines(), after the @Before step has emptied the log.
 */
package com.fenletix.supremesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * Returns only message texts, in logging order, from the tag Logger writes under; lines under
     * other tags are not seen.
     */
    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("supreme_sdk_2.0")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Before
    public void clear() {
        // ShadowLog keeps its records across tests, so without this the indexes used below would
        // count lines from earlier tests.
        ShadowLog.clear();
    }

    @Test
    public void shortLinesArePaddedAndLongOnesChunked() {
        Logger.showLogD("short");
        assertEquals(50, lines().get(0).length());

        StringBuilder text = new StringBuilder();
        // The letters a to z repeat, so a chunk cut at the wrong index would not equal its
        // expected substring.
        for (int i = 0; i < 5000; i++) {
            text.append((char) ('a' + i % 26));
        }
        // Drops the padded "short" line, so the chunks below start at index 0.
        ShadowLog.clear();
        Logger.showLogI(text.toString());
        List<String> lines = lines();
        // 5000 characters in 2048-character chunks gives 0 to 2048, 2048 to 4096, then the last
        // 904, so three lines: the first with the header prefix and the others with the
        // continuation prefix.
        assertEquals(3, lines.size());
        assertEquals("打印分2条显示 :" + text.substring(0, 2048), lines.get(0));
        assertEquals("接上条↑" + text.substring(2048, 4096), lines.get(1));
        assertEquals("接上条↑" + text.substring(4096), lines.get(2));
    }

    @Test
    public void locationIsLeftOffWhenRepeated() {
        // Both calls come from the same source line, so the second is a repeat of the first call
        // site.
        for (int i = 0; i < 2; i++) {
            Logger.showLogE("failed");
        }
        Logger.showLogE("failed");
        List<String> lines = lines();
        assertTrue(lines.get(0), lines.get(0).matches(".*\\(LoggerTest.java:\\d+\\)"));
        // trim() drops the padding that surrounds the bare message.
        assertEquals("failed", lines.get(1).trim());
        assertTrue(lines.get(2), lines.get(2).matches(".*\\(LoggerTest.java:\\d+\\)"));
        // The third call comes from another line, so its location differs from the first one's.
        assertFalse(lines.get(0).equals(lines.get(2)));
    }

    @Test
    public void jsonLines() {
        Logger.json("pay", "{\"a\":1}");
        Logger.json("pay", "oops");
        List<String> lines = lines();
        // Whitespace is stripped before the comparison, so any indentation of the printed JSON
        // does not matter; the JSON must follow the label directly.
        assertTrue(lines.get(0), lines.get(0).replaceAll("\\s", "").startsWith("pay{\"a\":1}"));
        assertTrue(lines.get(1), lines.get(1).startsWith("payJson格式有误: oops"));
    }
}
