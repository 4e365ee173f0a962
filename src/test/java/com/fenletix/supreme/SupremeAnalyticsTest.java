/*
 * Drives SupremeAnalytics through the host SDK under Robolectric and checks the analytics events
 * it records, the user and role info it stores and the results it hands back. Before each test,
 * the adapter's static init flag is reset and the host is started with fixed app and store ids, a
 * push domain and environment values for user and role. Payments are set to fail, and only then is
 * the adapter created. Work posted to the main looper runs only when idle is called, so checks
 * after init wait for it.
 */
package com.fenletix.supreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenletix.client.android.analytics.GSAnalyticsEvent;
import com.fenletix.client.android.analytics.GSEventManager;
import com.fenletix.client.android.analytics.common.module.RoleModule;
import com.fenletix.client.android.analytics.common.module.UserModule;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.pack.HostUtils;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SupremeAnalyticsTest {
    private SupremeAnalytics analytics;

    /** The host's start, then the adapter as the host creates it. */
    @Before
    public void start() {
        // The flag is static, so it is reset so that each test starts from an uninitialised
        // adapter.
        ReflectionHelpers.setStaticField(SupremeAnalytics.class, "isInitSuccess", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FENLETIX.getInstance().init(activity, "app-1", "store-7");
        HostUtils.getInstance().setHostParams("analyticsTalking",
                Collections.<String, Object>singletonMap("coreDomain", "https://push.test"));
        String[] env = {"user_id", "u1", "user_name", "Ann", "role_id", "r9", "role_level", "12", "server_id", "s2"};
        for (int i = 0; i < env.length; i += 2) {
            EnvPool.getInstance().setEnvInfo(env[i], env[i + 1]);
        }
        // Payments fail until a test answers true.
        GSPay.getInstance().answerPaid(false);
        analytics = new SupremeAnalytics();
    }

    private static List<GSAnalyticsEvent.Event> events() {
        return GSAnalyticsEvent.getInstance().getEvents();
    }

    private static GSAnalyticsEvent.Event last() {
        List<GSAnalyticsEvent.Event> events = events();
        // Throws on an empty list, so it is only used after an event is expected.
        return events.get(events.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUp() {
        assertEquals("real 100", events().get(0).kind + " " + events().get(0).id);
        assertEquals("https://push.test", GSEventManager.getStarted().pushUrl);
        assertEquals("2.19.0", GSEventManager.getStarted().analyticsVersion);
        // Init reports success only after the main looper has run its posted work.
        assertFalse(GSAnalyticsEvent.getInstance().isInitSuccess());
        idle();
        assertTrue(GSAnalyticsEvent.getInstance().isInitSuccess());
        analytics.login("{\"sdk_login\":\"1\"}");
        // After an sdk_login login, the user info carries the GPU values, for example
        // gpu_renderer.
        assertTrue(UserModule.getInstance().getUserInfo().containsKey("gpu_renderer"));
    }

    @Test
    public void payCallbacks() {
        PayParams params = new PayParams("o-1", "p-1", 600, "USD");
        GSPay.getInstance().pay(params);
        assertEquals("106", last().id);
        // With payments failing, pay records event 106 with status 0; answering true gives status
        // 1, with the amount in money and the currency in good_type.
        assertEquals("0", last().params.get("status"));
        assertEquals("o-1", last().params.get("order_id"));

        GSPay.getInstance().answerPaid(true);
        GSPay.getInstance().pay(params);
        assertEquals("1", last().params.get("status"));
        assertEquals("600", last().params.get("money"));
        assertEquals("USD", last().params.get("good_type"));

        int count = events().size();
        // Pay callbacks from the platform, whether their body is valid or unreadable, add no
        // event.
        FENLETIX.getInstance().sendCallback("platform", "pay", "{\"code\":\"0\"}");
        FENLETIX.getInstance().sendCallback("platform", "pay", "not json");
        assertEquals(count, events().size());
    }

    @Test
    public void logoutClearsOnlyOnSuccess() {
        analytics.login("{\"sdk_login\":\"1\"}");
        analytics.login();
        // A logout callback with code 1 keeps user and role info; only code 0 clears both.
        FENLETIX.getInstance().sendCallback("platform", "logout", "{\"code\":1}");
        assertEquals("u1", UserModule.getInstance().getUserInfo().get("user_id"));
        assertEquals("r9", RoleModule.getInstance().getRoleInfo().get("role_id"));
        FENLETIX.getInstance().sendCallback("platform", "logout", "{\"code\":0}");
        assertTrue(UserModule.getInstance().getUserInfo().isEmpty());
        assertTrue(RoleModule.getInstance().getRoleInfo().isEmpty());
    }

    @Test
    public void initCallbackDeliversDeviceAndTrackingInfo() {
        EnvPool.getInstance().setEnvInfo("device_id", "dev-5");
        FENLETIX.getInstance().sendCallback("platform", "init", null);
        idle();
        assertEquals("dev-5", FENLETIX.getInstance().getResults().get("getDeviceInfoAsync").get("device_id"));
        // The channel comes from the store id given to init.
        assertEquals("store-7", FENLETIX.getInstance().getResults().get("getTrackingInfoAsync").get("channel"));
    }

    @Test
    public void sdkLoginAgainstRoleLogin() {
        // sdk_login gives event 102 and fills the user info; a login without it gives 104 and
        // fills the role info, even after the role module was cleared.
        analytics.login("{\"sdk_login\":\"1\"}");
        assertEquals("102", last().id);
        assertEquals("Ann", UserModule.getInstance().getUserInfo().get("user_name"));
        RoleModule.getInstance().logout();
        analytics.login();
        assertEquals("104", last().id);
        assertEquals("12", RoleModule.getInstance().getRoleInfo().get("role_level"));
    }

    @Test
    public void roleAndPayEvents() {
        // create gives 103 and levelUp gives 105, while payStart and payFailed send 106 with
        // status 2 and 0.
        analytics.create();
        assertEquals("103", last().id);
        assertEquals("r9", RoleModule.getInstance().getRoleInfo().get("role_id"));
        analytics.levelUp("11");
        assertEquals("105", last().id);
        analytics.payStart("o-2", "p-2", "30", "CNY");
        assertEquals("2", last().params.get("status"));
        analytics.payFailed("o-2", "p-2", "30", "CNY");
        assertEquals("0", last().params.get("status"));
        assertEquals("o-2", last().params.get("order_id"));
    }

    @Test
    public void gameEvents() {
        analytics.event("enterGame", "");
        assertEquals("104", last().id);
        // The extend uses the camelCase keys read by SupremeManager.purchaseAnalyticsEvent and
        // comes out as snake_case params, with the numeric status 2 as the text 2.
        analytics.event("play_best_pay_analytics", "{\"status\":2,\"orderId\":\"o-3\",\"money\":\"9.9\"}");
        assertEquals("106", last().id);
        assertEquals("2", last().params.get("status"));
        assertEquals("9.9", last().params.get("money"));

        // An empty eventId falls back to event_id, and the other keys, such as n, become params as
        // text.
        analytics.event("event_from_third", "{\"eventId\":\"\",\"event_id\":\"e-7\",\"event_name\":\"open_box\",\"n\":3}");
        assertEquals("e-7 open_box 3", last().id + " " + last().name + " " + last().params.get("n"));
        int count = events().size();
        // Third-party events with no id, or with text that is not JSON, are dropped without an
        // event.
        analytics.event("event_from_third", "{\"eventName\":\"no id\"}");
        analytics.event("event_from_third", "not json");
        assertEquals(count, events().size());
    }
}
