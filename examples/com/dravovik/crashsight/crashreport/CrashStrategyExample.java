/*
 * Parses a comma-separated key=value strategy from -Dstrategy, or a sample, then starts the
 * crash-report package and applies the map as a cloud strategy. It then prints the stored strategy
 * text and every CloudStrategy config item whose key was in the map. Last it prints the debug
 * switch and the logcat buffer size. The package is started before the strategy is applied.
 */
package com.dravovik.crashsight.crashreport;

import com.dravovik.crashsight.crashreport.common.info.CommonInfo;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.proguard.CloudStrategy;
import com.dravovik.crashsight.proguard.UploadLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host app's part: starts the crash-report package and applies a cloud strategy.
 * mvn -q -Pexample test -Dtest=CrashStrategyExample "-Dstrategy=B29=1,AOS_KEY_LOGCAT_BUFFER_SIZE=256"
 */
@RunWith(RobolectricTestRunner.class)
public class CrashStrategyExample {
    @Test
    public void run() throws Exception {
        String text = System.getProperty("strategy",
                "AOS_KEY_FORCE_DEBUG=1,AOS_KEY_LOGCAT_BUFFER_SIZE=256,B29=1,AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT=5000");
        Map<String, String> strategy = new LinkedHashMap<>();
        for (String pair : text.split(",")) {
            // A pair without '=' gives eq -1, so substring(0, -1) throws. A repeated key keeps its
            // last value but its first position.
            int eq = pair.indexOf('=');
            strategy.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }

        CrashReport.init(RuntimeEnvironment.getApplication());
        CloudStrategy.getInstance().applyStrategy(strategy);

        System.out.println("strategyStr: " + CommonInfo.getInstance().strategyStr);
        for (Field field : CloudStrategy.class.getDeclaredFields()) {
            // Only ConfigItem fields are read, and they are read with get(null), so they must be
            // static. Array values are printed element by element.
            if (field.getType() != CloudStrategy.ConfigItem.class) {
                continue;
            }
            field.setAccessible(true);
            CloudStrategy.ConfigItem<?> item = (CloudStrategy.ConfigItem<?>) field.get(null);
            if (strategy.containsKey(item.getKey())) {
                Object value = item.getValue();
                System.out.println(field.getName() + " (" + item.getKey() + "): "
                        + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
            }
        }
        System.out.println("debug switch: " + UploadLog.debugEnabled);
        System.out.println("CrashManager.logcatBufferSize: " + CrashManager.logcatBufferSize + " bytes");
    }
}
