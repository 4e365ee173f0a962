/*
 * Connects the host SDK's analytics hooks to the GS event manager. The first construction
 * configures and starts the event manager. initManager then records an init event, gathers GPU
 * details once the environment is ready, and subscribes to platform callbacks. login, create and
 * levelUp fill role or user info through SupremeManager before sending a numbered core event,
 * while the pay overrides pass status 1, 2 or 0 to SupremeManager.startPurchaseEvent.
 * GSAnalyticsEvent's init flag is set from the GPU callback, from its catch, or from a 2-second
 * fallback.
 */
package com.fenletix.supreme;

import android.os.Handler;
import android.text.TextUtils;

import com.gs.sdk.GSAnalyticsAdapter;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.params.PayParams;
import com.gs.sdk.plugin.GSPay;
import com.fenletix.client.android.analytics.GSAnalyticsEvent;
import com.fenletix.client.android.analytics.GSEventManager;
import com.fenletix.client.android.analytics.common.module.RoleModule;
import com.fenletix.client.android.analytics.common.module.UserModule;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.env.utils.callback.EnvCallback;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.HostUtils;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.tool.GpuInfoProvider;
import com.fenletix.tool.SupremeAnalyticsTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SupremeAnalytics extends GSAnalyticsAdapter {
    private final String TAG = "SupremeAnalytics";
    /**
     * Static, so it is shared by every instance. It is checked and set under INIT_LOCK in the
     * constructor, and login also sets it to true.
     */
    private static volatile boolean isInitSuccess = false;
    private static final Object INIT_LOCK = new Object();
    /**
     * Filled by the GPU callback and then handed to SupremeManager as this same map object.
     */
    private Map<String, Object> gpuInfo = new HashMap<String, Object>();

    public SupremeAnalytics() {
        GSLogger.d(TAG, "魔方SDK初始化开始");
        // Check-and-set under the lock, so only the first construction starts the event manager
        // and registers the listener. Later instances return here without calling initManager.
        synchronized (INIT_LOCK) {
            if (isInitSuccess) {
                return;
            }
            isInitSuccess = true;
        }

        // The push URL is the "coreDomain" entry of the host params named "analyticsTalking".
        String pushUrl = (String) HostUtils.getInstance().getHostParams("analyticsTalking").get("coreDomain");
        // Falls back to "2.19.0" when the SDK params lack this key.
        String analyticsVersion = PackUtils.getInstance().getSDKParams().getString("gs_supremeanalytics_version", "2.19.0");
        // Passes 5 and 15 seconds as the core and non-core push limits, 50 as the push count and
        // 100000 as the database maximum, with sandbox off.
        new GSEventManager.Builder(FENLETIX.getInstance().getApp())
                .setPushUrl(pushUrl)
                .setCommonAppId(FENLETIX.getInstance().getCommonAppId())
                .setPushCoreLimitSecond(5)
                .setPushNoCoreLimitSecond(15)
                .setPushLimitNum(50)
                .setAnalyticsVersion(analyticsVersion)
                .setMaxDatabaseNumber(100000)
                .setSandbox(false)
                .start();

        initManager();
    }

    private void initManager() {
        // Event "100" is recorded at once with empty maps, before the environment callback runs.
        GSAnalyticsEvent.getInstance().realEvent("100", "初始化成功", String.valueOf(System.currentTimeMillis()), new HashMap<>(), new HashMap<>());
        GSUtils.getInstance().initWithActivity(FENLETIX.getInstance().getContext(), new EnvCallback() {
            @Override
            public void onSuccess() {

                try{
                    // If fetchGpuInfo throws synchronously, the catch below still sets the init
                    // flag, so a GPU failure does not leave it unset.
                    GpuInfoProvider.fetchGpuInfo(new GpuInfoProvider.GpuCallback() {
                        @Override
                        public void onGpuInfoReady(String gpuRenderer, String gpuApiVersion, String shaderLevel) {
                            // The same instance is handed to SupremeManager.
                            gpuInfo.put("gpu_renderer", gpuRenderer);
                            gpuInfo.put("gpu_api_version", gpuApiVersion);
                            gpuInfo.put("gpu_shader_level", shaderLevel);
                            // The map is handed over before the flag is set.
                            SupremeManager.getInstance().setGpuInfo(gpuInfo);

                            GSAnalyticsEvent.getInstance().setInitSuccess(true);
                        }
                    });
                }catch (Throwable ignored){
                    GSAnalyticsEvent.getInstance().setInitSuccess(true);
                }

                // The no-argument Handler binds to the calling thread's Looper, so onSuccess must
                // run on a thread that has one. After 2000 ms it sets the flag if the GPU callback
                // has not done so.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 兜底：2s后若仍未标记初始化完成，则直接设置为完成，让后续调用正常打点
                        if (!GSAnalyticsEvent.getInstance().isInitSuccess()) {
                            GSAnalyticsEvent.getInstance().setInitSuccess(true);
                        }
                    }
                }, 2000);
            }
        });
        FENLETIX.getInstance().addGSListener(new OnGSListener() {
            @Override
            public void callback(String source, String action, String data) {

                try {
                    // The code is read before source and action are checked. A missing or
                    // non-Integer "code" throws, and the catch below then skips pay and logout
                    // handling. The init branch sits outside the try and still runs.
                    int code = (Integer) JSON.parseObject(data).get("code");
                    if (Objects.equals(source, "platform") && Objects.equals(action, "pay")) {
                        // Order details come from GSPay's current pay params. When these are null,
                        // no pay event is sent.
                        PayParams params = GSPay.getInstance().getCurrPayParams();
                        if (code == 0) {
                            if (params != null) {
                                payComplete(params.getOrderId(), params.getProductId(), "" + params.getPrice(), params.getCurrencyCode());
                            }
                        } else {
                            if (params != null) {
                                payFailed(params.getOrderId(), params.getProductId(), "" + params.getPrice(), params.getCurrencyCode());
                            }
                        }
                    }

                    if (Objects.equals(source, "platform") && Objects.equals(action, "logout")) {
                        // Role and user state are cleared only when the logout code is 0.
                        if (code == 0) {
                            RoleModule.getInstance().logout();
                            UserModule.getInstance().logout();
                        }
                    }
                } catch (Exception ex) {
                }

                // Starts the device and tracking lookups for any init callback, whatever its code.
                if (Objects.equals(source, "platform") && Objects.equals(action, "init")) {
                    SupremeAnalyticsTools.getInstance().getDeviceInfoAsync();
                    SupremeAnalyticsTools.getInstance().getTrackingInfoAsync();
                }

            }
        });
    }

    @Override
    public void login() {
        login("");
    }


    @Override
    public void login(String extend) {
        // If the parsed map holds the key "sdk_login", with any value, the user-login path is
        // taken (event "102"). Otherwise the role-login path runs (event "104").
        Map<String, String> mMapIn = SupremeManager.getInstance().parserValue(extend);
        if (mMapIn.containsKey("sdk_login")) {
            GSLogger.d(TAG, "SDK登陆事件");
            isInitSuccess = true;
            // 登录事件，魔方SDK用户信息填充
            SupremeManager.getInstance().putAnalyticsUserInfo();
            // 打点：sdk_login = "102";
            GSAnalyticsEvent.getInstance().coreEvent("102", "SDK登陆事件", String.valueOf(System.currentTimeMillis()), new HashMap<>(), new HashMap<>());
            return;
        }

        // 角色登录
        GSLogger.d(TAG, "角色登录事件");

        // 魔方SDK角色信息填充
        SupremeManager.getInstance().putAnalyticsRoleInfo();
        // 打点：role_login = "104"
        GSAnalyticsEvent.getInstance().coreEvent("104", "角色登录", String.valueOf(System.currentTimeMillis()), new HashMap<>(), new HashMap<>());
    }

    @Override
    public void create() {
        create("");
    }

    @Override
    public void create(String extend) {
        // The base create runs before role info is filled and event "103" is sent.
        super.create(extend);

        GSLogger.d(TAG, "创建角色事件");

        SupremeManager.getInstance().putAnalyticsRoleInfo();
        // 打点：create_role = "103"
        GSAnalyticsEvent.getInstance().coreEvent("103", "创建角色", String.valueOf(System.currentTimeMillis()), new HashMap<>(), new HashMap<>());
    }

    @Override
    public void levelUp(String beforeLevel) {
        levelUp(beforeLevel, "");
    }

    @Override
    public void levelUp(String beforeLevel, String extend) {

        GSLogger.d(TAG, "角色升级事件");

        SupremeManager.getInstance().putAnalyticsRoleInfo();
        // Both beforeLevel and extend are ignored. The event is "105" with empty maps.
        GSAnalyticsEvent.getInstance().coreEvent("105", "角色升级", String.valueOf(System.currentTimeMillis()), new HashMap<>(), new HashMap<>());
    }

    @Override
    public void payComplete(String orderId, String productId, String money, String goodType) {

        GSLogger.d(TAG, "支付成功事件");
        // Unlike payStart and payFailed, this fills role info first and does not call super.
        SupremeManager.getInstance().putAnalyticsRoleInfo();
        // Status 1 marks success; payStart uses 2 and payFailed uses 0.
        SupremeManager.getInstance().startPurchaseEvent(1, "支付成功", orderId, productId, money, goodType);
    }

    @Override
    public void payStart(String orderId, String productId, String money, String goodType) {
        super.payStart(orderId, productId, money, goodType);
        GSLogger.d(TAG, "支付开始事件");

        SupremeManager.getInstance().startPurchaseEvent(2, "支付开始", orderId, productId, money, goodType);
    }

    @Override
    public void payFailed(String orderId, String productId, String money, String goodType) {
        super.payFailed(orderId, productId, money, goodType);
        GSLogger.d(TAG, "支付失败事件");

        SupremeManager.getInstance().startPurchaseEvent(0, "支付失败", orderId, productId, money, goodType);
    }

    /**
     * Intentionally empty: pre-events are not forwarded.
     */
    @Override
    public void preEvent(String eventValue) {
    }

    @Override
    public void event(String id, String str_extend) {
        super.event(id, str_extend);
        GSLogger.d(TAG, "eventId：" + id + ", eventValue:" + str_extend);

        // Parsed for every id, but only the event_from_third branch uses the map.
        Map<String, String> mMapIn = SupremeManager.getInstance().parserValue(str_extend);
        // id must not be null. PreGameInvite does nothing. play_best_pay_analytics is matched
        // case-insensitively and passes the raw string on.
        if (id.equals("PreGameInvite")) {
        } else if (id.equals("enterGame")) {
            // 登录事件

            login();

        } else if (id.equalsIgnoreCase("play_best_pay_analytics")) {

            // 应用内购事件
            SupremeManager.getInstance().purchaseAnalyticsEvent(str_extend);

        } else if (id.equalsIgnoreCase("event_from_third")) {

            // 通用事件标志符
            String eventId = mMapIn.get("eventId");
            // The camelCase key wins, and the snake_case key is used only when camelCase is empty.
            // For example, {"event_id":"200"} gives eventId "200".
            if (TextUtils.isEmpty(eventId) && mMapIn.containsKey("event_id")) {
                eventId = mMapIn.get("event_id");
            }

            // 事件名称
            String eventName = mMapIn.get("eventName");
            if (TextUtils.isEmpty(eventName) && mMapIn.containsKey("event_name")) {
                eventName = mMapIn.get("event_name");
            }

            // Nothing is sent without an id, while eventName may stay null.
            if (TextUtils.isEmpty(eventId)) {
                GSLogger.d(TAG, "event_from_third eventId is null");
                return;
            }

            // The whole parsed map is sent as the event's parameters, including the id and name
            // keys.
            GSAnalyticsEvent.getInstance().coreEvent(eventId, eventName, String.valueOf(System.currentTimeMillis()), mMapIn, new HashMap<>());
        }
    }
}
