/*
 * Drives SupremeAnalyticsTools against the host stubs under Robolectric; each async call hands its
 * answer to the host entry's onSuccessListenerResult. Tests read that answer back from getResults
 * under the calling method's name after running the main looper. Setup inits the host with an
 * Activity, which also empties earlier results. The device id test checks this order: the
 * environment value, then ANDROID_ID, then a generated "T-" id that is stored back in the
 * environment. The language test switches resource qualifiers and checks the tag getLanguage
 * reports.
 */
package com.fenletix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.fenletix.core.util.env.pool.EnvPool;
import com.gs.sdk.FENLETIX;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenletix.tool") // its retry clock is the device's
public class SupremeAnalyticsToolsTest {
    private Activity activity;

    @Before
    public void start() {
        // setup() takes the Activity through create, start and resume, so it can serve as the
        // host's context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FENLETIX.getInstance().init(activity, "app-1", "store-7");
    }

    private String deliveredDeviceId() {
        // Re-initialising clears the previous "getDeviceInfoAsync" result, so the value read below
        // comes from this call only.
        FENLETIX.getInstance().init(activity, "app-1", "store-7");
        SupremeAnalyticsTools.getInstance().getDeviceInfoAsync();
        // Runs every main-looper task due within the next 3.2 seconds of the shadow clock, so work
        // the async call schedules with a delay also gets to deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        // A NullPointerException here means no result arrived within that time.
        return (String) FENLETIX.getInstance().getResults().get("getDeviceInfoAsync").get("device_id");
    }

    @Test
    public void deviceIdFallsBackFromEnvToAndroidIdToT() {
        EnvPool.getInstance().setEnvInfo("device_id", "env-id");
        assertEquals("env-id", deliveredDeviceId());

        // An empty string stays in the environment, because only null removes a key, so the env
        // lookup finds "" and has to fall through to ANDROID_ID.
        EnvPool.getInstance().setEnvInfo("device_id", "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", deliveredDeviceId());

        EnvPool.getInstance().setEnvInfo("device_id", "");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String id = deliveredDeviceId();
        // With both sources empty, an id starting with "T-" is generated.
        assertTrue(id, id.startsWith("T-"));
        // The generated id is written back under device_id, so later lookups find it in the
        // environment.
        assertEquals(id, EnvPool.getInstance().getEnvInfo("device_id"));
    }

    @Test
    public void trackingInfoCarriesLanguageAndPackage() {
        EnvPool.getInstance().setEnvInfo("device_id", "env-id");
        SupremeAnalyticsTools.getInstance().getTrackingInfoAsync();
        // idle() runs only tasks already due, with no clock advance; the tracking answer needs
        // nothing delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getPackageName(),
                FENLETIX.getInstance().getResults().get("getTrackingInfoAsync").get("app_package_name"));
        // Robolectric's default locale is English, which gives "en".
        assertEquals("en", FENLETIX.getInstance().getResults().get("getTrackingInfoAsync").get("language"));
    }

    @Test
    public void languageNames() {
        // The qualifier is on the left and the expected tag on the right. Chinese regions map to
        // script tags, an explicit Hans script wins over the HK region, and the legacy code "in"
        // comes back as "id".
        String[][] cases = {{"zh-rCN", "zh-Hans"}, {"zh-rTW", "zh-Hant"}, {"b+zh+Hans+HK", "zh-Hans"}, {"in", "id"}};
        for (String[] c : cases) {
            // Replaces the device configuration, so each case sees only its own qualifier.
            RuntimeEnvironment.setQualifiers(c[0]);
            // The qualifier is the failure message, so it names the case that broke.
            assertEquals(c[0], c[1], SupremeAnalyticsTools.getInstance().getLanguage());
        }
    }
}
