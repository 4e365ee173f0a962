/*
 * Collects device identifiers and tracking parameters and hands each set to
 * FENLETIX.onSuccessListenerResult with code 30000 and the method name. Both async methods post a
 * Runnable to the main looper that polls for a device id every 100 ms. It stops once the id is
 * non-empty or 3000 ms have passed since the call. It then runs ensureDeviceId, which may replace
 * the id and writes it to EnvPool, and fills a JSONObject mostly from EnvUtils values. getContext
 * supplies the Context for the locale, package and version lookups.
 */
package com.fenletix.tool;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gs.sdk.FENLETIX;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.BaseDeviceUtils;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSONObject;

import java.util.Locale;

public class SupremeAnalyticsTools {

    /**
     * Double-checked locking: volatile keeps other threads from seeing a half-built instance, and
     * the second null check inside the lock stops two threads from each creating one.
     */
    private volatile static SupremeAnalyticsTools instance = null;

    public static SupremeAnalyticsTools getInstance() {
        if (instance == null) {
            synchronized (SupremeAnalyticsTools.class) {
                if (instance == null) {
                    instance = new SupremeAnalyticsTools();
                }
            }
        }
        return instance;
    }
    //  获取SONEID、IDFA、OAID、GAID和设备ID
    public void getDeviceInfoAsync() {
        final JSONObject jsonObject = new JSONObject();
        final long startTime = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String device_id = getCurrentDeviceId();
                // Retries on the main thread every 100 ms. After 3000 ms since startTime it stops
                // waiting and continues even with an empty id, leaving ensureDeviceId to supply
                // one.
                if(TextUtils.isEmpty(device_id) && System.currentTimeMillis() - startTime < 3000 ){
                    handler.postDelayed(this, 100);
                }else{
                    device_id = ensureDeviceId(device_id);
                    try {
                        // idfa is always the empty string here. If a lookup or put throws, the
                        // remaining keys are skipped and the partly filled object is still
                        // reported.
                        jsonObject.put("idfa", "");
                        jsonObject.put("oaid", EnvUtils.getInstance().getStringFromEnv("oaid", ""));
                        jsonObject.put("soneid", EnvUtils.getInstance().getStringFromEnv("soneid", ""));
                        jsonObject.put("device_id", device_id);
                        jsonObject.put("gaid", EnvUtils.getInstance().getStringFromEnv("gaid", ""));

                    } catch (Exception e) {

                    }
                    FENLETIX.getInstance().onSuccessListenerResult(30000, "getDeviceInfoAsync",jsonObject);
                }
            }
        });
    }

    private String getCurrentDeviceId() {
        String device_id = EnvUtils.getInstance().getStringFromEnv("device_id", "");
        // The Android ID is used only when the env holds no device_id, and getDeviceAndroidID
        // turns any failure into empty text.
        if(TextUtils.isEmpty(device_id)){
            device_id = getDeviceAndroidID();
        }
        return device_id;
    }

    private String ensureDeviceId(String device_id){
        // There are two checks. The first tries BaseDeviceUtils.getDeviceId when a context exists,
        // with any Throwable giving empty text. The second falls back to "T-" plus the current
        // time in milliseconds. The chosen id is stored in EnvPool either way.
        if (BaseDeviceUtils.isIllegalDeviceId(device_id)){
            Context context = getContext();
            if(context != null){
                try {
                    device_id = BaseDeviceUtils.getDeviceId(context);
                } catch (Throwable e) {
                    device_id = "";
                }
            }
        }
        if (BaseDeviceUtils.isIllegalDeviceId(device_id)) {
            device_id = "T-" + System.currentTimeMillis();
        }
        EnvPool.getInstance().setEnvInfo("device_id", device_id);
        return device_id;
    }

    /**
     * Tries three sources in turn and may still return null. getLanguage and getPackageName then
     * return empty text.
     */
    public Context getContext(){
        Context context = ContextUtils.getApp();
        if(context == null) {
            context = FENLETIX.getInstance().getApp();
        }
        if(context == null){
            context = FENLETIX.getInstance().getContext();
        }
        return  context;
    }

    public String getDeviceAndroidID(){
        try{
            return  BaseDeviceUtils.getAndroidId(getContext());
        }catch (Throwable e){

        }
        return "";
    }

    public String getLanguage() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        // Chinese is split by script only on API 21 and up. Because && binds before ||,
        // "zh-Hans-HK" and "zh-CN" give zh-Hans, while "zh-TW" and "zh-Hant-CN" give zh-Hant.
        // Below API 21 the result stays "zh".
        if (Build.VERSION.SDK_INT >= 21 && locale.getLanguage().equals("zh")) {
            if (locale.toLanguageTag().contains("zh-Hans") || !locale.toLanguageTag().contains("zh-Hant") && locale.getCountry().equals("CN")) {
                language = "zh-Hans";
            } else {
                language = "zh-Hant";
            }
        }
        // Java's Locale reports Indonesian with the older code "in", which is mapped to "id".
        if (language.equals("in")) {
            language = "id";
        }
        return language;
    }

    public String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    //  获取绑点公共参数
    public void getTrackingInfoAsync() {
        final JSONObject jsonObject = new JSONObject();
        final long startTime = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String device_id = getCurrentDeviceId();
                // cpsid is reread on every poll, so the value reported is the one present when
                // waiting ends.
                String cpsid = EnvUtils.getInstance().getStringFromEnv("cpsid", "");
                if(TextUtils.isEmpty(device_id) && System.currentTimeMillis() - startTime < 3000 ){
                    handler.postDelayed(this, 100);
                }else{
                    device_id = ensureDeviceId(device_id);
                    try {
                        jsonObject.put("s_oneid", EnvUtils.getInstance().getStringFromEnv("soneid", ""));
                        jsonObject.put("c_oneid", EnvUtils.getInstance().getStringFromEnv("coneid", ""));
                        jsonObject.put("device_id", device_id);
                        jsonObject.put("cpsid", cpsid);
                        // As in getDeviceInfoAsync, an exception stops filling at that key and the
                        // partial object is still reported.
                        jsonObject.put("channel", FENLETIX.getInstance().getChannelStoreId());
                        jsonObject.put("os_type", EnvUtils.getInstance().getStringFromEnv("os_type", "android"));
                        // Fallback arguments are evaluated even when the env holds a value. Without
                        // a context they are empty text, and the remaining fields are still set.
                        jsonObject.put("language", EnvUtils.getInstance().getStringFromEnv("language", getLanguage()));
                        jsonObject.put("app_package_name", EnvUtils.getInstance().getStringFromEnv("app_package_name", getPackageName()));
                        jsonObject.put("device_model", EnvUtils.getInstance().getStringFromEnv("device_model", BaseDeviceUtils.getDeviceModel()));
                        jsonObject.put("os_version", EnvUtils.getInstance().getStringFromEnv("os_version",  BaseDeviceUtils.getDeviceVersionRelease()));
                        jsonObject.put("app_version", EnvUtils.getInstance().getStringFromEnv("app_version",  BaseDeviceUtils.getAppVersionName(getContext())));
                        jsonObject.put("app_version_code", EnvUtils.getInstance().getStringFromEnv("app_version_code",  BaseDeviceUtils.getAppVersionCode(getContext())));
                    } catch (Exception e) {

                    }
                    FENLETIX.getInstance().onSuccessListenerResult(30000, "getTrackingInfoAsync",jsonObject);
                }
            }
        });
    }

}
