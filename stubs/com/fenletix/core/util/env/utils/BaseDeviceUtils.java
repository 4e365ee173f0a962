// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: device and
// app facts from the Android APIs.
package com.fenletix.core.util.env.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class BaseDeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The telephony device id; throws without the READ_PHONE_STATE permission. */
    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /** Empty, "unknown", or zeros only. */
    public static boolean isIllegalDeviceId(String deviceId) {
        return TextUtils.isEmpty(deviceId) || "unknown".equalsIgnoreCase(deviceId) || deviceId.matches("[0-]+");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(packageInfo(context).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
