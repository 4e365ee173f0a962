/*
 * Holds the crash reporter's cloud-delivered switches and limits as static ConfigItem fields, each
 * pairing a map key with a fixed default and a current value. applyStrategy takes a map of raw
 * strings and handles every item the same way: it looks up the item's key, parses the string by
 * the item's type and stores the result. It falls back to the default when the map is null, empty
 * or lacks the key. After parsing, it saves the raw map as a JSON string on CommonInfo and passes
 * a few values on: the wait-limit and merge-record settings to ErrorUploadManager, the TCP and
 * uuid flags to DatabaseManager, buffer sizes to CrashManager and CrashSightLog, and the
 * native-log flag to NativeLog. Values are read through getValue, which returns the default until
 * applyStrategy has run.
 */
package com.dravovik.crashsight.proguard;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.CrashSightLog;
import com.dravovik.crashsight.crashreport.common.info.CommonInfo;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于云控策略
 */
public final class CloudStrategy {
    /**
     * Created eagerly when the class loads and never reassigned. Every ConfigItem is static, so
     * applyStrategy called on this or any other instance updates the same shared items.
     */
    private static CloudStrategy sInstance = new CloudStrategy();

    /**
     * 禁用 CrashSight
     */
    public static final ConfigItem<Boolean> disableCrashSight = new ConfigItem<>("KEY_CRASHSIGHT_DISABLE", false);

    /**
     * 29号开关
     */
    public static final ConfigItem<Boolean> switch29 = new ConfigItem<>("B29", false);

    /**
     * report signal sigkill
     */
    public static final ConfigItem<Boolean> sigkillEnabled = new ConfigItem<>("AOS_KEY_SIGKILL_ENABLE", false);

    /**
     * 30号开关 默认打开
     */
    public static final ConfigItem<Boolean> switch30 = new ConfigItem<>("B30", true);

    // 是否支持修复requiresReporting
    public static final ConfigItem<Boolean> switch31 = new ConfigItem<>("B31", false);
    // 要不要打开新上报流程，默认关闭
    public static final ConfigItem<Boolean> switch32 = new ConfigItem<>("B32", false);

    /**  发送 sigquit 信号的时候，只生成 smallest 的 dump 文件。避免卡顿时间过长。 */
    public static final ConfigItem<Boolean> smallestDumpEnabled = new ConfigItem<>("AOS_KEY_SMALLEST_DUMP_ENABLE", false);

    /**  abort 时打印 msg */
    public static final ConfigItem<Boolean> abortMsgEnabled = new ConfigItem<>("AOS_KEY_ABORT_MSG_ENABLE", false);

    /**
     * 是否开启LR寄存器回溯
     * 此开关必须协同 smallestDumpEnabled 一起使用，否则直接打开无效。
     */
    public static final ConfigItem<Boolean> lrtraceEnabled = new ConfigItem<>("AOS_KEY_LRTRACE_ENABLE", false);

    // unity 会使用一个特定类型的 so 库进行上报，这种库的上传会失败。为了修复上传失败，特例实现如下。
    // 请保持云控和上传代码里对此 Key 的一致性。
    public static final ConfigItem<Boolean> moduleNameOmit = new ConfigItem<>("AOS_KEY_MODULE_NAME_OMIT", false);

    /**
     * Parsed by applyInteger from a decimal string and stays 2 when the key is absent; nothing in
     * this class checks its range.
     */
    public static final ConfigItem<Integer> routineIntervalInSec = new ConfigItem<>("AOS_KEY_ROUTINE_INTERVAL_IN_SEC", 2);

    /**
     * Same handling as the routine interval: a decimal string with a default of 2 and no range
     * check here.
     */
    public static final ConfigItem<Integer> trimMemoryLevelIntervalInSec = new ConfigItem<>("AOS_KEY_TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC",2);

    // 标记是否启用ANR中的SIGQUIT卡死捕获，默认为true
    public static final ConfigItem<Boolean> handleAnrSigQuitEnabled = new ConfigItem<>("AOS_KEY_HANDLE_ANR_SIG_QUIT_ENABLE", true);

    // ANR/卡死时dump native的最大次数限制
    public static final ConfigItem<Integer> dumpMemoryInfoMaxCount = new ConfigItem<>("AOS_KEY_DUMP_MEMORY_INFO_MAX_COUNT", 30);

    // 标记ANR时是否dump Native，0：都dump，1：SIGQUIT不dump，2：HANDLE不dump，3：都不dump
    public static final ConfigItem<Integer> anrDumpNative = new ConfigItem<>("AOS_KEY_ANR_DUMP_NATIVE", 0);

    /** 上报异常是否异步进行的配置，默认开启 */
    public static final ConfigItem<Boolean> asyncReportException = new ConfigItem<>("AOS_KEY_ENABLE_ASYNC_REPORT_EXCEPTION",
            true);

    // 对应 CrashHandler.CallbackType
    public static final ConfigItem<Integer> callbackType = new ConfigItem<>("AOS_KEY_CALLBACK_TYPE",
            63);

    /**
     * Declared among the crash items but applied later, after the attachment and logcat items;
     * apply order changes nothing unless an earlier integer value fails to parse and stops the
     * method.
     */
    public static final ConfigItem<Boolean> generateCrashMinidump = new ConfigItem<>("AOS_KEY_GENERATE_CRASH_MINIDUMP",
            false);

    // 3M
    public static final ConfigItem<Integer> maxMinidumpFileSize = new ConfigItem<>("AOS_KEY_MAX_MINIDUMP_FILE_SIZE",
            3 * 1024 * 1024);

    // 是否启动 crash minidump 附件上传,默认开启
    public static final ConfigItem<Boolean> enableCrashUploadAttachment = new ConfigItem<>(
            "AOS_KEY_ENABLE_CRASH_UPLOAD_ATTACHMENT",
            true);

    //当次上传，支持补传的文件数目上限
    public static final ConfigItem<Integer> crashUploadAttachmentRetryFileNum = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM",
            1);

    //上传超时时间，单位ms
    public static final ConfigItem<Integer> crashUploadAttachmentTimeout = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT",
            15 * 1000);

    //上传生效的网络类型：0：仅wifi  1:仅4G  2:两者都支持
    public static final ConfigItem<Integer> crashUploadAttachmentNetworkType = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE",
            0);

    //支持发送的单个文件最大size：MB，超出这个大小文件会被抛弃
    public static final ConfigItem<Integer> crashUploadAttachmentSize = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_SIZE",
            20);

    //当crash minidump文件大于这个值时，会被压缩，单位为：MB
    public static final ConfigItem<Integer> crashUploadAttachmentOriginSize = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_ORIGINE_SIZE",
            20);

    //crash minidump被压缩的时候，切分块的文件大小，单位为：MB
    public static final ConfigItem<Integer> crashUploadAttachmentBlockSize = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE",
            1);

    //是否可以选择截断上传，压缩后仍大于crashUploadAttachmentSize 上传前 50% 的文件，true：可以截断上传  false：文件过大直接抛弃
    public static final ConfigItem<Boolean> crashUploadIsTruncateAttachment = new ConfigItem<>(
            "AOS_KEY_CRASH_UPLOAD_IS_TRUNCATE_ATTACHMENT",
            false);

    //用于导表填入上传 exp 的 applicationId（和预期平台申请的一致）
    public static final ConfigItem<String> singleCrashUploadAttachmentAppId = new ConfigItem<>(
            "AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID",
            null);

    //用于导表填入上传 exp 的 appVersion
    public static final ConfigItem<String> singleCrashUploadAttachmentAppVersion = new ConfigItem<>(
            "AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION",
            null);

    //用于导表填入上传 exp 的 expUid（和预期平台申请的一致）
    public static final ConfigItem<String> singleCrashUploadAttachmentExpUid = new ConfigItem<>(
            "AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID",
            null);

    //单独上传某个文件的全路径，会删除该文件
    public static final ConfigItem<String> singleCrashUploadAttachmentPath = new ConfigItem<>(
            "AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH",
            null);

    //是否强制上传，用于导表填入上传 exp
    public static final ConfigItem<Boolean> singleCrashUploadAttachmentForce = new ConfigItem<>(
            "AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE",
            false);

    // 是否进行 log 打印统计
    public static final ConfigItem<Boolean> enableLogStatics = new ConfigItem<>(
            "AOS_KEY_ENABLE_LOG_STATICS",
            true);

    // 打印统计的上传间隔，单位：分钟
    public static final ConfigItem<Integer> logStaticsInterval = new ConfigItem<>(
            "AOS_KEY_LOG_STATICS_INTERVAL",
            0);

    // 是否开启业务 Error 上报
    public static final ConfigItem<Boolean> userErrorReportEnable = new ConfigItem<>(
            "AOS_KEY_USER_ERROR_REPORT_ENABLE",
            true);
    // 是否启用 error 上报去重优化
    public static final ConfigItem<Boolean> mergeImprove = new ConfigItem<>(
            "AOS_KEY_MERGE_IMPROVE",
            true);

    /**
     * Private and not final. After parsing, it is read once, at the end of applyStrategy, and
     * handed to ErrorUploadManager.setMaxWaitNum, so its value leaves this class only through that
     * call.
     */
    private static ConfigItem<Integer> uploadErrorMaxWaitNum = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM",
            1000);

    /**
     * Defaults to 0; applyInteger accepts any int, including negatives, with no range check.
     */
    public static final ConfigItem<Integer> uploadErrorDropThreshold = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_DROP_THRESHOLD",
            0);

    /**
     * Defaults to 200. Like every integer item, a non-numeric value makes Integer.parseInt throw,
     * which stops applyStrategy before later items are applied.
     */
    public static final ConfigItem<Integer> uploadErrorStackHashMapSize = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_STACK_HASH_MAP_SIZE",
            200);

    //禁用某类型的错误上报
    public static final ConfigItem<String[]> uploadErrorDisableType = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_DISABLE_TYPE",
            null);

    // 是否保留上次清除的去重记录，默认为 false
    private static ConfigItem<Boolean> uploadErrorKeepUploadedMergeRecord = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD",
            false);

    /**
     * One of three flush settings, with defaults of 5, 20 and 2, each parsed independently as an
     * int.
     */
    public static final ConfigItem<Integer> uploadErrorMapFlushInterval = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_MAP_FLUSH_INTERVAL",
            5);

    public static final ConfigItem<Integer> uploadErrorHashFlushTimes = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_TIMES",
            20);

    public static final ConfigItem<Integer> uploadErrorHashFlushInterval = new ConfigItem<>(
            "AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_INTERVAL",
            2);

    //通过字符串过滤符合条件的crash上报，format: type1#CallbackClass1.method1#CallbackClass2.method2
    public static final ConfigItem<String> crashFilter = new ConfigItem<>(
            "AOS_KEY_CRASH_FILTER",
            null);

    //通过正则字符串过滤符合条件的crash上报
    public static final ConfigItem<String> crashRegularFilter = new ConfigItem<>(
            "AOS_KEY_CRASH_REGULAR_FILTER",
            null);

    //控制每个回调方法的耗时时间，超过阈值时打印log,设置为-1时，不进行阈值判断，默认值是-1，单位是ms。
    public static final ConfigItem<Integer> callbackMaxTime = new ConfigItem<>(
            "AOS_KEY_CALLBACK_MAX_TIME",
            -1);

    //禁用logcat采集
    public static final ConfigItem<Boolean> disableLogcat = new ConfigItem<>(
            "AOS_KEY_DISABLE_LOGCAT",
            false);

    // 开启 debug 的开关
    private static ConfigItem<Boolean> forceDebug = new ConfigItem<>(
            "AOS_KEY_FORCE_DEBUG",
            false);

    // 回调频率控制开关，针对所有 error 回调方法的调用频率控制
    public static final ConfigItem<Boolean> errorUploadFrequencyControl = new ConfigItem<>(
            "AOS_KEY_ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL",
            false);

    // 用户回调 error 频次限制，表示每秒可处理的回调数量
    public static final ConfigItem<Integer> errorUploadFrequency = new ConfigItem<>(
            "AOS_KEY_ERROR_UPLOAD_FREQUENCY",
            10);

    /**
     * Boolean item: only the exact string 1 turns it on, and any other string turns it off.
     */
    public static final ConfigItem<Boolean> uploadFd = new ConfigItem<>(
            "AOS_KEY_UPLOAD_FD",
            false);

    /**
     * Same boolean rule as the item above, defaulting to false when the key is absent.
     */
    public static final ConfigItem<Boolean> uploadStackSize = new ConfigItem<>(
            "AOS_KEY_UPLOAD_STACK_SIZE",
            false);

    // logcat 采集缓存大小，单位 KB
    public static final ConfigItem<Integer> logcatBufferSize = new ConfigItem<>(
            "AOS_KEY_LOGCAT_BUFFER_SIZE",
            0);

    //是否上传异常附件
    public static final ConfigItem<Boolean> isEnableErrorUploadAttachment = new ConfigItem<>(
            "AOS_KEY_IS_ENABLE_ERROR_UPLOAD_ATTACHMENT",
            false);
    // 异常上传buffer的时间间隔，单位：秒
    // 为了避免在允许的时间内产生的异常上报太多，需要buffer一段时间后上传
    // 如果产生异常的数量太多，会在buffer时间强制上传
    public static final ConfigItem<Integer> errorUploadAttachmentInterval = new ConfigItem<>(
            "AOS_KEY_ERROR_UPLOAD_ATTACHMENT_INTERVAL",
            60);

    // 限制自定义错误类型的数量,防止出现千奇百怪的错误类型
    public static final ConfigItem<Integer> maxCustomErrorTypes = new ConfigItem<>("AOS_KEY_MAX_CUSTOM_ERROR_TYPES", 10);

    // 设置后台ANR回调类型，-1: 前后台都回调，0：只后台回调，1：只前台回调
    public static final ConfigItem<Integer> backgroundAnrDumpType = new ConfigItem<>("AOS_KEY_BACKGROUND_ANR_DUMP_TYPE", -1);

    // gwp asan检测
    public static final ConfigItem<Boolean> enableGwpAsan = new ConfigItem<>("AOS_KEY_ENABLE_GWP_ASAN",
            false);

    // mte检测
    public static final ConfigItem<Boolean> enableMte = new ConfigItem<>("AOS_KEY_ENABLE_MTE",
            false);

    // 是否开启JAVA异常堆栈
    public static final ConfigItem<Boolean> enableJavaStack = new ConfigItem<>("AOS_KEY_ENABLE_JAVA_STACK",
            true);

    // 上报通用异常 dump 内存请关闭，按需上报 crash 则需要打开，防止因为 dump 内存耗时导致 anr
    public static final ConfigItem<Boolean> enableUploadMemoryNearRegister = new ConfigItem<>("AOS_KEY_ENABLE_UPLOAD_MEMORY_NEAR_REGISTER",
            false);

    // 使用 TCP 上报
    private static ConfigItem<Integer> useTcp = new ConfigItem<>("AOS_KEY_USE_TCP", 0);

    // ANR 在子线程获取 uuid
    public static final ConfigItem<Boolean> anrTraceGetUuid = new ConfigItem<>("AOS_KEY_ANR_TRACE_GET_UUID", true);

    //fd泄漏监控时间间隔
    public static final ConfigItem<Integer> fdMonitorInterval = new ConfigItem<>("AOS_KEY_FD_MONITOR_INTERVAL", 0);

    //fd泄漏监控，最大数量。
    public static final ConfigItem<Integer> fdMonitorLimit = new ConfigItem<>("AOS_KEY_FD_MONITOR_LIMIT", 0);

    //fd泄漏监控，检测到fd数量大于fdMonitorLimit时，调用触发模式。-1：一直不调用；0：一直调用fd 打印在crash目录生成fdopen开头的txt;1:只callback回调
    public static final ConfigItem<Integer> fdMonitorDumpType = new ConfigItem<>("AOS_KEY_FD_MONITOR_DUMP_TYPE", -1);

    //打印libil2cpp.so创建区域的so名。用于检测没有debug信息的区域是来自哪个so库
    public static final ConfigItem<String[]> bufferMapsSoNames = new ConfigItem<>("AOS_KEY_BUFFER_MAPS_SO_NAMES", new String[]{"libUE4.so", "libUnreal.so", "libil2cpp.so", "libunity.so"});

    // 是否添加进uuid字段
    private static ConfigItem<Integer> enableErrorUploadUuid = new ConfigItem<>("AOS_KEY_ENABLE_ERROR_UPLOAD_UUID", 0);

    /**
     * Defaults to true, so a map that sends 0, or anything other than exactly 1, switches it off,
     * while omitting the key keeps it on.
     */
    public static final ConfigItem<Boolean> enableUserinfoLite = new ConfigItem<>("AOS_KEY_ENABLE_USERINFO_LITE", true);
    // 是否上传oom附件
    public static final ConfigItem<Boolean> isEnableOomUploadAttachment = new ConfigItem<>("AOS_KEY_IS_ENABLE_OOM_UPLOAD_ATTACHMENT", false);
    // 是否开启oom监测
    public static final ConfigItem<Boolean> oomLoggerEnable = new ConfigItem<>("AOS_KEY_OOM_LOGGER_ENABLE", false);

    // 自定义系统属性
    public static final ConfigItem<String[]> customUploadSystemProperties = new ConfigItem<>("AOS_KEY_CUSTOM_UPLOAD_SYSTEM_PROPERTIES", null);

    // 是否对il2cpp版Unity上报ImageUuid 和 dbg映射表的BuildId/mdguid不一样导致不能匹配的情况的特殊处理
    public static final ConfigItem<Boolean> uploadIl2cppUuid = new ConfigItem<>("AOS_KEY_UPLOAD_IL2CPP_UUID", false);

    // 上报带有栈回溯时是否获取完整的堆栈
    public static final ConfigItem<Boolean> enableUnwindFullStacktrace = new ConfigItem<>("AOS_KEY_ENABLE_UNWIND_FULL_STACKTRACE",
            true);

    //是否上报screenshot
    public static final ConfigItem<Boolean> screenshotEnable = new ConfigItem<>("AOS_KEY_SCREENSHOT_ENABLE",
            false);

    //异常上报回调中是否获取线程的key数量
    public static final ConfigItem<Boolean> enableGetPthreadKeyCount = new ConfigItem<>("AOS_KEY_ENABLE_GET_PTHREAD_KEY_COUNT",
            false);

    /**
     * Defaults to true, so it is switched off only by an explicit value other than 1.
     */
    public static final ConfigItem<Boolean> enableEngineAnr = new ConfigItem<>("AOS_KEY_ENABLE_ENGINE_ANR",
            true);

    /**
     * Integer item defaulting to 20. The background variant below defaults to 5, and the two are
     * parsed separately.
     */
    public static final ConfigItem<Integer> anrProcessStateWaitTime = new ConfigItem<>("AOS_KEY_ANR_PROCESS_STATE_WAIT_TIME",
            20);

    public static final ConfigItem<Integer> anrProcessStateBackgroundWaitTime = new ConfigItem<>("AOS_KEY_ANR_PROCESS_STATE_BACKGROUND_WAIT_TIME",
            5);

    public static final ConfigItem<Boolean> enableUnityAnrReasonCheck = new ConfigItem<>("AOS_KEY_ENABLE_UNITY_ANR_REASON_CHECK",
            false);

    public static final ConfigItem<Boolean> enableAnrMainThreadImprove = new ConfigItem<>("AOS_KEY_ENABLE_ANR_MAIN_THREAD_IMPROVE",
            true);

    // anr 收集 exit info 时间差，单位：秒
    public static final ConfigItem<Integer> anrExitInfoTimeDelta = new ConfigItem<>("AOS_KEY_ANR_EXIT_INFO_TIME_DELTA",
            60);

    // 自定义日志缓存大小
    private static ConfigItem<Integer> customLogBufferSize = new ConfigItem<>("AOS_KEY_CUSTOM_LOG_BUFFER_SIZE",
            -1);

    // 在C++记录日志
    private static ConfigItem<Boolean> enableLogInNative = new ConfigItem<>("AOS_KEY_ENABLE_LOG_IN_NATIVE",
            true);

    // 异常回调使用完整堆栈
    public static final ConfigItem<Boolean> enableCrashUnwindFullStacktrace = new ConfigItem<>("AOS_KEY_ENABLE_CRASH_UNWIND_FULL_STACKTRACE",
            false);

    // 上报异常开关控制
    public static final ConfigItem<Integer> errorUploadSwitches = new ConfigItem<>(
            "AOS_KEY_ERROR_UPLOAD_SWITCHES",
            0);

    // 启用上传screenshot的category list
    public static final ConfigItem<String[]> screenshotErrorNames = new ConfigItem<>(
            "AOS_KEY_SCREENSHOT_ERROR_NAMES",
            null);

    // 完整堆栈-砍掉的switch
    public static final ConfigItem<Integer> unwindFullStacktraceImprovementsSwitches = new ConfigItem<>(
            "AOS_KEY_UNWIND_FULL_STACKTRACE_IMPROVEMENTS_SWITCHES",
            30);

    // 完整堆栈-增加进程maps可读性检测,普通异常场景下检测
    public static final ConfigItem<Boolean> enableUnwindReadableCheck = new ConfigItem<>("AOS_KEY_ENABLE_UNWIND_READABLE_CHECK",
            false);

    /**
     * Defaults to true, like the other items above whose default is on.
     */
    public static final ConfigItem<Boolean> enableApkAnalyze = new ConfigItem<>("AOS_KEY_ENABLE_APK_ANALYZE",
            true);

    // 开启动态库地址信息收集
    public static final ConfigItem<Boolean> enableNonexecutableMapsRecord = new ConfigItem<>("AOS_KEY_ENABLE_NONEXECUTABLE_MAPS_RECORD",
            true);

    // 是否启用工具上传异常本地解析
    public static final ConfigItem<Boolean> enableStacktraceLocalParse = new ConfigItem<>("AOS_KEY_ENABLE_STACKTRACE_LOCAL_PARSE",
            false);

    // 是否后台记录异常
    public static final ConfigItem<Boolean> enableBackgroundErrorCallback = new ConfigItem<>("AOS_KEY_ENABLE_BACKGROUND_ERROR_CALLBACK",
            true);

    // 不合并上传的异常类型
    public static final ConfigItem<Integer[]> noMergingErrorTypes = new ConfigItem<>("AOS_KEY_NO_MERGING_ERROR_TYPES",
            new Integer[]{});

    // 是否启用FP Trace采集
    public static final ConfigItem<Boolean> fptraceEnable = new ConfigItem<>("AOS_KEY_FPTRACE_ENABLE",
            false);



    /**
     * 获取云控实例。
     * @return 云控实例 CloudStrategy
     */
    public static CloudStrategy getInstance() {
        // Returns the instance built at class load, so the result is never null.
        return sInstance;
    }

    /**
     * 配置开关。缺省值来自 ConfigItem.defaultValue。
     * @param outerStrategy 配置项合集。
     */
    public final void applyStrategy(Map<String, String> outerStrategy) {
        // 禁用 CrashSight
        applyBoolean(outerStrategy, disableCrashSight);
        applyBoolean(outerStrategy, switch29);
        applyBoolean(outerStrategy, sigkillEnabled);
        applyBoolean(outerStrategy, switch30);
        applyBoolean(outerStrategy, switch31);
        applyBoolean(outerStrategy, switch32);
        applyBoolean(outerStrategy, smallestDumpEnabled);
        applyBoolean(outerStrategy, abortMsgEnabled);
        applyBoolean(outerStrategy, lrtraceEnabled);
        // This is the first integer item. From here on, any value Integer.parseInt rejects, such
        // as 2.5 or 0x10, throws out of applyStrategy. Items applied before it keep their new
        // values, while every later item, the JSON save and the hand-offs below are skipped.
        applyInteger(outerStrategy, routineIntervalInSec);
        applyInteger(outerStrategy, trimMemoryLevelIntervalInSec);
        applyInteger(outerStrategy, dumpMemoryInfoMaxCount);
        applyBoolean(outerStrategy, moduleNameOmit);
        applyBoolean(outerStrategy, handleAnrSigQuitEnabled);
        applyInteger(outerStrategy, anrDumpNative);
        applyBoolean(outerStrategy, asyncReportException);
        applyInteger(outerStrategy, callbackType);

        applyBoolean(outerStrategy, enableCrashUploadAttachment);
        applyInteger(outerStrategy, crashUploadAttachmentRetryFileNum);
        applyInteger(outerStrategy, crashUploadAttachmentTimeout);
        applyInteger(outerStrategy, crashUploadAttachmentNetworkType);
        applyInteger(outerStrategy, crashUploadAttachmentSize);
        applyInteger(outerStrategy, crashUploadAttachmentOriginSize);
        applyInteger(outerStrategy, crashUploadAttachmentBlockSize);
        applyBoolean(outerStrategy, crashUploadIsTruncateAttachment);
        // String items are stored verbatim, with no trimming or checks. An absent key puts back
        // the null default, so a value set by one call is cleared by a later map that omits the
        // key.
        applyString(outerStrategy, singleCrashUploadAttachmentAppId);
        applyString(outerStrategy, singleCrashUploadAttachmentAppVersion);
        applyString(outerStrategy, singleCrashUploadAttachmentExpUid);
        applyString(outerStrategy, singleCrashUploadAttachmentPath);
        applyBoolean(outerStrategy, singleCrashUploadAttachmentForce);
        applyBoolean(outerStrategy, enableLogStatics);
        applyInteger(outerStrategy, logStaticsInterval);
        applyBoolean(outerStrategy, userErrorReportEnable);
        applyBoolean(outerStrategy, mergeImprove);
        applyInteger(outerStrategy, uploadErrorMaxWaitNum);
        applyInteger(outerStrategy, uploadErrorDropThreshold);
        applyInteger(outerStrategy, uploadErrorStackHashMapSize);
        // Semicolon-separated list; see applyStringArray for how a lone semicolon yields an empty
        // array instead of the default.
        applyStringArray(outerStrategy, uploadErrorDisableType);
        applyBoolean(outerStrategy, uploadErrorKeepUploadedMergeRecord);
        applyInteger(outerStrategy, uploadErrorMapFlushInterval);
        applyInteger(outerStrategy, uploadErrorHashFlushTimes);
        applyInteger(outerStrategy, uploadErrorHashFlushInterval);
        applyString(outerStrategy, crashFilter);
        applyString(outerStrategy, crashRegularFilter);
        applyInteger(outerStrategy, callbackMaxTime);
        applyBoolean(outerStrategy, disableLogcat);
        applyBoolean(outerStrategy, forceDebug);
        applyBoolean(outerStrategy, errorUploadFrequencyControl);
        applyInteger(outerStrategy, errorUploadFrequency);
        applyInteger(outerStrategy, maxCustomErrorTypes);
        applyBoolean(outerStrategy, uploadFd);
        applyBoolean(outerStrategy, uploadStackSize);
        applyInteger(outerStrategy, logcatBufferSize);
        applyBoolean(outerStrategy, isEnableErrorUploadAttachment);
        applyInteger(outerStrategy, errorUploadAttachmentInterval);
        applyInteger(outerStrategy, backgroundAnrDumpType);
        applyBoolean(outerStrategy, enableGwpAsan);
        applyBoolean(outerStrategy, enableMte);
        applyBoolean(outerStrategy, enableJavaStack);
        applyBoolean(outerStrategy, generateCrashMinidump);
        applyInteger(outerStrategy, maxMinidumpFileSize);
        applyBoolean(outerStrategy, enableUploadMemoryNearRegister);
        // Parsed here only as an int; its meaning is acted on after parsing, where only the values
        // 1 and 2 cause a write.
        applyInteger(outerStrategy, useTcp);
        applyBoolean(outerStrategy, anrTraceGetUuid);
        applyInteger(outerStrategy, fdMonitorInterval);
        applyInteger(outerStrategy, fdMonitorLimit);
        applyInteger(outerStrategy, fdMonitorDumpType);
        applyStringArray(outerStrategy, bufferMapsSoNames);
        applyInteger(outerStrategy, enableErrorUploadUuid);
        applyBoolean(outerStrategy, enableUserinfoLite);
        applyBoolean(outerStrategy, isEnableOomUploadAttachment);
        applyBoolean(outerStrategy, oomLoggerEnable);
        applyStringArray(outerStrategy, customUploadSystemProperties);
        applyBoolean(outerStrategy, uploadIl2cppUuid);
        applyBoolean(outerStrategy, enableUnwindFullStacktrace);
        applyBoolean(outerStrategy, screenshotEnable);
        applyBoolean(outerStrategy, enableGetPthreadKeyCount);
        applyBoolean(outerStrategy, enableEngineAnr);
        applyInteger(outerStrategy, anrProcessStateWaitTime);
        applyInteger(outerStrategy, anrProcessStateBackgroundWaitTime);
        applyBoolean(outerStrategy, enableUnityAnrReasonCheck);
        applyBoolean(outerStrategy, enableAnrMainThreadImprove);
        applyInteger(outerStrategy, anrExitInfoTimeDelta);
        applyInteger(outerStrategy, customLogBufferSize);
        applyBoolean(outerStrategy, enableLogInNative);
        applyBoolean(outerStrategy, enableCrashUnwindFullStacktrace);
        applyInteger(outerStrategy, errorUploadSwitches);
        applyStringArray(outerStrategy, screenshotErrorNames);
        applyInteger(outerStrategy, unwindFullStacktraceImprovementsSwitches);
        applyBoolean(outerStrategy, enableUnwindReadableCheck);
        applyBoolean(outerStrategy, enableApkAnalyze);
        applyBoolean(outerStrategy, enableNonexecutableMapsRecord);
        applyBoolean(outerStrategy, enableStacktraceLocalParse);
        applyBoolean(outerStrategy, enableBackgroundErrorCallback);
        // Integer list. Unlike the other items, a parse failure keeps the value from before this
        // call instead of resetting it to the default.
        applyIntegerArray(outerStrategy, noMergingErrorTypes);
        applyBoolean(outerStrategy, fptraceEnable);

        // Skipped for a null map. An empty map still gets through and sets strategyStr to {}.
        if (outerStrategy != null) {
            // 保存云控策略字符串到 CommonInfo.strategyStr
            CommonInfo commonInfo = CommonInfo.getInstance();
            // If CommonInfo has no instance yet, strategyStr is left as it was and nothing is
            // logged.
            if (commonInfo != null) {
                JSONObject jsonObject = new JSONObject();
                // Copies every entry, including keys that match no ConfigItem, so strategyStr
                // records the raw strings sent, not the parsed values.
                for (String key : outerStrategy.keySet()) {
                    // Each put has its own try, so a failing entry is logged by key and skipped
                    // while the remaining keys are still copied.
                    try {
                        jsonObject.put(key, outerStrategy.get(key));
                    } catch (Throwable e) {
                        UploadLog.e("strategy json add failed:"+key);
                    }
                }
                // Overwritten on each call with a non-null map, so it reflects only the latest
                // map, not a merge of earlier ones.
                commonInfo.strategyStr = jsonObject.toString();
                UploadLog.info("strategyStr = " + commonInfo.strategyStr);
            }
        }


        // This runs even when the map is null or lacks the key, in which case the wait limit is
        // set back to 1000 and the keep-merge-record switch back to false.
        ErrorUploadManager.getInstance().setMaxWaitNum(uploadErrorMaxWaitNum.getValue());
        ErrorUploadManager.getInstance().setKeepUploadedMergeRecord(uploadErrorKeepUploadedMergeRecord.getValue());

        //如果云控配置了forcedebug开关，让SDK也开启debug模式
        if (forceDebug.getValue()) {
            // This only turns debug on. A later map with the switch off does not call
            // setDebug(false), so this method never turns debug back off within the process.
            CrashReport.setDebug(true);
            UploadLog.e("Cloud control opens debug mode!");
        }

        // 如果云控要求不使用tcp，需要重新开启http升级策略
        if (useTcp.getValue() == 2) {
            // A value of 2 stores enable under a key built from the CommonInfo identifier, and 1
            // stores disable. The default 0 and any other value write nothing, so a flag stored by
            // an earlier call stays in place.
            DatabaseManager instance = DatabaseManager.getInstance();
            if (instance != null) {
                instance.putValue(1004, "NOT_USE_TCP_" + CommonInfo.getInstance().getIdentifier(), "enable".getBytes(), null, true);
            }
        } else if (useTcp.getValue() == 1) { // 如果云控要求使用tcp，关闭http升级策略
            DatabaseManager instance = DatabaseManager.getInstance();
            if (instance != null) {
                instance.putValue(1004, "NOT_USE_TCP_" + CommonInfo.getInstance().getIdentifier(), "disable".getBytes(), null, true);
            }
        }

        // 添加进uuid字段
        if (enableErrorUploadUuid.getValue() == 1) {
            // Same pattern as the TCP flag under a different key prefix: 1 stores enable and 2
            // stores disable. The default 0 writes nothing and leaves any stored flag unchanged.
            DatabaseManager instance = DatabaseManager.getInstance();
            if (instance != null) {
                instance.putValue(1004, "ERROR_STACK_ADD_UUID_" + CommonInfo.getInstance().getIdentifier(), "enable".getBytes(), null, true);
            }
        } else if (enableErrorUploadUuid.getValue() == 2) {
            DatabaseManager instance = DatabaseManager.getInstance();
            if (instance != null) {
                instance.putValue(1004, "ERROR_STACK_ADD_UUID_" + CommonInfo.getInstance().getIdentifier(), "disable".getBytes(), null, true);
            }
        }

        // 从云控获取logcat buffer大小的配置
        if (logcatBufferSize.getValue() > 0) {
            // Shifting left by 10 multiplies by 1024, so 64 becomes 65536. Inputs of 2097152 or
            // more overflow int and wrap around. A value of 0 or less skips this, so the field
            // keeps whatever an earlier call set.
            CrashManager.logcatBufferSize = logcatBufferSize.getValue() << 10;// KB 转换为字节
        }

        // The default of -1 skips the call, while 0 or more is passed through unchanged. As with
        // the logcat size, dropping the key later does not undo a cache size already set.
        if (customLogBufferSize.getValue() >= 0) {
            CrashSightLog.setCache(customLogBufferSize.getValue());
        }

        // Runs on every call, even for a null map, so NativeLog returns to the default of enabled
        // whenever the key is missing.
        NativeLog.setEnabled(enableLogInNative.getValue());
    }

    /**
     * Only the exact string 1 becomes true: 1 gives true, while 0, true, TRUE or 1 with a trailing
     * space give false. A null or empty map, a null key or a missing key restores the default, so
     * each call re-derives the value instead of keeping the previous one.
     */
    private static void applyBoolean(Map<String, String> outerStrategy, ConfigItem<Boolean> item) {
        boolean b;
        if (outerStrategy == null || outerStrategy.size() == 0 || item.getKey() == null) {
            b = item.getDefaultValue();
        } else {
            String s = outerStrategy.get(item.getKey());
            if (s == null) {
                b = item.getDefaultValue();
            } else {
                b = s.equals("1");
            }
        }
        item.setValue(b);
    }

    /**
     * Integer.parseInt accepts an optional sign followed by decimal digits, so -1 gives -1 and 30
     * gives 30. Whitespace, decimals, or numbers outside the int range throw
     * NumberFormatException, and it is not caught here.
     */
    private static void applyInteger(Map<String, String> outerStrategy, ConfigItem<Integer> item) {
        int i;
        if (outerStrategy == null || outerStrategy.size() == 0 || item.getKey() == null) {
            i = item.getDefaultValue();
        } else {
            String s = outerStrategy.get(item.getKey());
            if (s == null) {
                i = item.getDefaultValue();
            } else {
                i = Integer.parseInt(s);
            }
        }
        item.setValue(i);
    }

    /**
     * No parsing is done: the map's string becomes the value as is, and a missing key restores the
     * default, which is null for every string item here.
     */
    private static void applyString(Map<String, String> outerStrategy, ConfigItem<String> item) {
        String s;
        if (outerStrategy == null || outerStrategy.size() == 0 || item.getKey() == null) {
            s = item.getDefaultValue();
        } else {
            s = outerStrategy.get(item.getKey());
            if (s == null) {
                s = item.getDefaultValue();
            }
        }
        item.setValue(s);
    }

    /**
     * String.split drops trailing empty pieces, so a;b; gives two elements, a and b, while ;a
     * gives an empty first element followed by a. Elements are not trimmed, so a space after a
     * semicolon stays part of the next element.
     */
    private static void applyStringArray(Map<String, String> outerStrategy, ConfigItem<String[]> item) {
        String[] a;
        if (outerStrategy == null || outerStrategy.size() == 0 || item.getKey() == null) {
            a = item.getDefaultValue();
        } else {
            String s = outerStrategy.get(item.getKey());
            if (s == null) {
                a = item.getDefaultValue();
            } else {
                // A lone semicolon is how a map sends an empty list; without this, any missing key
                // falls back to the default, which for bufferMapsSoNames is four names.
                if (s.equals(";")) {
                    a = new String[]{};
                } else {
                    a = s.split(";");
                }
            }
        }
        item.setValue(a);
    }

    /**
     * 按分号分隔解析整数数组，解析失败时保留原值。
     * @param outerStrategy strategy map
     * @param item integer array
     */
    private static void applyIntegerArray(Map<String, String> outerStrategy, ConfigItem<Integer[]> item) {
        // The same fallback as the other apply methods: a null or empty map, or a null key, stores
        // the default array.
        if (outerStrategy == null || outerStrategy.isEmpty() || item.getKey() == null) {
            item.setValue(item.getDefaultValue());
            return;
        }
        String s = outerStrategy.get(item.getKey());
        if (s == null) {
            item.setValue(item.getDefaultValue());
            return;
        }

        // Every piece must parse: 3;5 gives [3, 5], and 3;5; also gives [3, 5] because the
        // trailing empty piece is dropped. A piece such as a space followed by 5 throws, the error
        // is logged, and setValue is skipped, so the item keeps its value from before this call.
        try {
            String[] strArray = s.split(";");
            Integer[] intArr = new Integer[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                intArr[i] = Integer.parseInt(strArray[i]);
            }
            item.setValue(intArr);
        } catch (Throwable e) {
            UploadLog.error(e);
        }
    }

    /**
     * A typed holder whose key and default are fixed at construction. The value starts equal to
     * the default, so getValue returns a usable value before any apply, and setValue replaces it
     * without checks.
     */
    public static final class ConfigItem<T> {
        private final String key;
        private final T defaultValue;
        private T value;

        /**
         * The argument is stored both as the fixed default and as the starting value. For an array
         * default the two fields point to the same array object, so a change to its elements would
         * show through both.
         */
        public ConfigItem(String key, T value) {
            this.key = key;
            this.defaultValue = value;
            this.value = value;
        }

        public final String getKey() {
            return key;
        }

        public final void setValue(T value) {
            this.value = value;
        }

        public final T getDefaultValue() {
            return defaultValue;
        }

        /**
         * Returns whatever was last stored, which is the default until the first applyStrategy
         * call, or null for string and array items that have a null default.
         */
        public final T getValue() {
            return value;
        }
    }
}
