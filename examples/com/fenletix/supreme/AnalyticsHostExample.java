/*
 * Plays the host game for the analytics adapter under Robolectric. It builds an Activity,
 * initialises the GS platform and sets the host's push domain and SDK version. It also sets user,
 * role, server and device values, then creates SupremeAnalytics and drives login, role creation,
 * level-up, pay and custom events through it. Afterwards it prints the events the analytics
 * library received, the user and role info before and after a logout callback, the async results
 * kept for the host, and what Logger writes for a long message and a JSON one. Each input falls
 * back to a sample when its property is unset.
 */
package com.fenletix.supreme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenletix.client.android.analytics.GSAnalyticsEvent;
import com.fenletix.client.android.analytics.common.module.RoleModule;
import com.fenletix.client.android.analytics.common.module.UserModule;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.pack.HostUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.supremesdk.common.Logger;
import com.fenletix.tool.SupremeAnalyticsTools;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the GS host's part: its Activity, settings and environment, then creates the analytics
 * adapter and drives each job.
 * mvn -q -Pexample test -Dtest=AnalyticsHostExample -Dgs.user.id=u1 -Dgs.role.name=Knight -Dgs.device.id= -Dlogout.code=0
 * "-Dthird.extend={\"eventId\":\"e1\",\"eventName\":\"open_box\"}"
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenletix.tool") // its retry clock is the device's
public class AnalyticsHostExample {
    /**
     * Answers the system property, or sample when it is unset. An empty -D value stays empty
     * rather than taking the sample.
     */
    private static String prop(String name, String sample) {
        return System.getProperty(name, sample);
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FENLETIX.getInstance().init(activity, prop("common.app.id", "10001"), prop("channel", "google"));
        HostUtils.getInstance().setHostParams("analyticsTalking",
                Collections.<String, Object>singletonMap("coreDomain", prop("push.url", "https://analytics.invalid/push")));
        PackUtils.getInstance().getSDKParams().putString("gs_supremeanalytics_version", prop("sdk.version", "2.20.1"));
        // The array holds flat key, value pairs and the loop below steps by two, so it must keep
        // an even length or env[i + 1] runs past the end.
        String[] env = {"user_id", prop("gs.user.id", "u-1001"), "user_name", prop("gs.user.name", "Ann"),
                "role_id", prop("gs.role.id", "r-42"), "role_name", prop("gs.role.name", "Knight"),
                "role_level", prop("gs.role.level", "7"), "server_id", prop("gs.server.id", "s-3"),
                "server_name", prop("gs.server.name", "Dawn"), "oaid", prop("gs.oaid", "oaid-1"),
                "device_id", prop("gs.device.id", "dev-1001")};
        for (int i = 0; i < env.length; i += 2) {
            EnvPool.getInstance().setEnvInfo(env[i], env[i + 1]);
        }

        SupremeAnalytics analytics = new SupremeAnalytics();
        // Runs the tasks posted to the main looper that fall due within 2.1 s of simulated time,
        // before isInitSuccess is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        System.out.println("ready after 2 s: " + GSAnalyticsEvent.getInstance().isInitSuccess());

        // The platform's init answer is sent only after that first check, and another 3.1 s of
        // looper time passes before the jobs start.
        FENLETIX.getInstance().sendCallback("platform", "init", "{\"code\":0}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // login is called once with extra JSON and once without, so both overloads run.
        analytics.login("{\"sdk_login\":\"1\"}");
        analytics.login();
        analytics.create();
        analytics.levelUp(prop("before.level", "6"));
        analytics.payStart("o-1", "gem_60", "600", "USD");
        // the host's pay callback carries the billing stand-in's answer: unpaid
        GSPay.getInstance().pay(new PayParams("o-2", "gem_300", 3000, "USD"));
        analytics.payFailed("o-3", "gem_60", "600", "USD");
        analytics.event("enterGame", "");
        analytics.event("play_best_pay_analytics",
                prop("pay.extend", "{\"status\":1,\"orderId\":\"o-4\",\"productId\":\"gem_60\",\"money\":\"600\",\"goodType\":\"USD\"}"));
        analytics.event("event_from_third", prop("third.extend", "{\"event_id\":\"e-1\",\"event_name\":\"open_box\",\"box\":\"gold\"}"));

        System.out.println("events the analytics library received:");
        for (GSAnalyticsEvent.Event event : GSAnalyticsEvent.getInstance().getEvents()) {
            System.out.println("  " + event);
        }
        System.out.println("user info: " + UserModule.getInstance().getUserInfo());
        System.out.println("role info: " + RoleModule.getInstance().getRoleInfo());
        // -Dlogout.code is spliced into the JSON unquoted, so it must be a number.
        FENLETIX.getInstance().sendCallback("platform", "logout", "{\"code\":" + prop("logout.code", "0") + "}");
        System.out.println("after logout, user info: " + UserModule.getInstance().getUserInfo()
                + ", role info: " + RoleModule.getInstance().getRoleInfo());
        System.out.println("device info to the host: " + FENLETIX.getInstance().getResults().get("getDeviceInfoAsync"));
        System.out.println("tracking info to the host: " + FENLETIX.getInstance().getResults().get("getTrackingInfoAsync"));
        System.out.println("language: " + SupremeAnalyticsTools.getInstance().getLanguage() + ", package: "
                + SupremeAnalyticsTools.getInstance().getPackageName() + ", Android id: "
                + SupremeAnalyticsTools.getInstance().getDeviceAndroidID());

        // Cleared so that only the lines Logger writes below are listed.
        ShadowLog.clear();
        StringBuilder longLine = new StringBuilder();
        // "long log line " has 14 chars, so the loop stops at 322 copies, which is 4508 chars, the
        // first length past 4500.
        while (longLine.length() < 4500) {
            longLine.append("long log line ");
        }
        Logger.showLogI(longLine.toString());
        Logger.json("pay", prop("log.json", "{\"order\":\"o-2\",\"paid\":false}"));
        System.out.println("Logger wrote:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("supreme_sdk_2.0")) {
            // Each entry's full length is shown, but its text is cut to its first 100 chars.
            System.out.println("  [" + item.msg.length() + " chars] "
                    + (item.msg.length() > 100 ? item.msg.substring(0, 100) + "..." : item.msg));
        }
    }
}
