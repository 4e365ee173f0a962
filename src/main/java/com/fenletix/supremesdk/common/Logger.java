/*
 * Sends SDK log lines to GSLogger under the tag "supreme_sdk_2.0" (d adds a suffix). Most messages
 * first pass through logContent, which pads short text and splits very long text into info-level
 * chunks. The error and JSON calls also append the caller's file and line, found by walking the
 * current stack. That suffix is dropped when it equals the previous one, which is held in the
 * shared static lastLogMethod. The isLogger flag is checked only by i, e and both json methods.
 */
package com.fenletix.supremesdk.common;

import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;

public class Logger {
    /**
     * Marker text placed before every "(File.java:line)" location suffix.
     */
    private static String jumpKeyWord = " 当前日志所在位置----. ";

    // 上一次输出的日志位置,相同位置不重复输出
    private static String lastLogMethod = "";

    private static boolean isLogger = true;


    public static void showLogI(String tag) {
        GSLogger.i("supreme_sdk_2.0", logContent(tag));

    }

    public static void showLogD(String tag) {
        GSLogger.d("supreme_sdk_2.0", logContent(tag));

    }

    /**
     * The tag is appended to the base tag, so tag "pay" logs under "supreme_sdk_2.0_pay".
     */
    static void d(String tag, String message) {
        GSLogger.d("supreme_sdk_2.0_" + tag, logContent(message));

    }

    static void i(String Message, int logLevel) {
        if (isLogger) {
            GSLogger.i("supreme_sdk_2.0", logContent(Message));
        }
    }

    public static void showLogE(String tag) {
        GSLogger.e("supreme_sdk_2.0", logContent(tag) + logLocation(0));
    }

    static void e(String Message, Exception exception) {
        if (isLogger) {
            // Message skips logContent here, so it is neither padded nor split.
            GSLogger.e("supreme_sdk_2.0", Message + logLocation(0), exception);
        }
    }


    public static void json(String data) {
        if (isLogger) {
            GSLogger.i("supreme_sdk_2.0", logContent(fomatJson(data)) + logLocation(0));
        }
    }


    public static void json(String type, String json) {
        if (isLogger) {
            GSLogger.i("supreme_sdk_2.0", logContent(type + fomatJson(json)) + logLocation(0));
        }

    }


    private static final int LOG_MAXLENGTH = 2048;


    private static String logContent(String content) {
        // Short text is padded with spaces to exactly 50 characters, so 30 characters gain 20
        // spaces. Text from 50 to 2048 characters passes through unchanged.
        if (content.length() < 50) {
            int sp = 50 - content.length();
            if (sp > 0) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < sp; i++) {
                    s.append(" ");
                }
                content = content + s.toString();
            }
        } else if (content.length() > LOG_MAXLENGTH) {
            // For 5000 characters count is 2, and characters 0-2047 and 2048-4095 are logged here
            // at info level whatever level the caller used. The 904-character tail is then
            // returned with the continuation prefix. At exactly 4096 characters the returned text
            // is only the prefix.
            int count = content.length() / LOG_MAXLENGTH;
            for (int i = 0; i < count; i++) {
                String log = content.substring(i * LOG_MAXLENGTH, (i + 1) * LOG_MAXLENGTH);
                if (i == 0) {
                    GSLogger.i("supreme_sdk_2.0", "打印分" + count + "条显示 :" + log);
                } else {
                    GSLogger.i("supreme_sdk_2.0", "接上条↑" + log);
                }
            }
            content = "接上条↑" + content.substring(count * LOG_MAXLENGTH, content.length());
        }
        return content;
    }

    /**
     * 获取日志输出位置(文件名和行数)
     *
     * @param index
     *            调用栈偏移
     */
    private static StringBuilder logLocation(int index) {
        StackTraceElement targetStackTraceElement = getLogStackTrace(index);
        StringBuilder location = new StringBuilder();
        location.append(jumpKeyWord);
        location.append(" (");
        location.append(targetStackTraceElement.getFileName()); //输出日志文件名称
        location.append(":");
        location.append(targetStackTraceElement.getLineNumber() + ")"); //输出日志行数
        // Only consecutive calls from the same file and line are collapsed. A call from any other
        // place replaces lastLogMethod, so the next repeat shows its location again.
        if (location.toString().equals(lastLogMethod)) {
            location = new StringBuilder("");
        } else {
            lastLogMethod = location.toString();
        }
        return location;
    }

    /**
     * Json数据格式化
     *
     * @param json
     *            内容
     */
    private static String fomatJson(String json) {
        // Text starting with { or [ is parsed and written back indented. Anything else, including
        // empty or unparsable text, returns the error message instead of throwing.
        json = json.trim();
        try {
            if (json.startsWith("{")) {
                return JSON.toJSONString(JSON.parse(json), true);
            }
            if (json.startsWith("[")) {
                return JSON.toJSONString(JSON.parse(json), true);
            }
        } catch (RuntimeException e) {
        }
        return String.format("Json格式有误: %s", json);
    }

    /**
     * 获取输出日志文件信息
     */
    private static StackTraceElement getLogStackTrace(int index) {
        int targetIndex = 0;
        StackTraceElement targetStackTrace = null;

        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTraceElement.length; i++) {
            StackTraceElement eachElement = stackTraceElement[i];
            String className = eachElement.getClassName();
            if (className.equals(Logger.class.getName())) {
                // The first Logger frame is getLogStackTrace itself, so +1 is logLocation, +2 the
                // public Logger method and +3 its caller. This holds only while the public method
                // calls logLocation directly, and index moves further up. The result stays null if
                // no Logger frame is found.
                targetIndex = i + 3;
                targetStackTrace = stackTraceElement[targetIndex + index];
                break;
            }
        }
        return targetStackTrace;
    }

}
