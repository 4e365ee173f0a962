/*
 * Feeds the host's analytics modules. User and role info are read from the host environment, any
 * GPU values stored by setGpuInfo are merged into the user info, and purchases become event 106
 * with every value as text. Purchase data can also arrive as a JSON extend string, which
 * parserValue flattens to a string map before purchaseAnalyticsEvent picks its fields. The GPU map
 * is shared state guarded by synchronizing setGpuInfo and putAnalyticsUserInfo on the instance,
 * and setGpuInfo must run first for GPU values to appear.
 */
package com.fenletix.supreme;

import android.text.TextUtils;

import com.fenletix.client.android.analytics.GSAnalyticsEvent;
import com.fenletix.client.android.analytics.common.module.RoleModule;
import com.fenletix.client.android.analytics.common.module.UserModule;
import com.fenletix.core.util.env.utils.EnvUtils;
import com.fenletix.core.util.fastjson.JSON;
import com.fenletix.core.util.fastjson.JSONObject;
import com.fenletix.core.util.log.GSLogger;

import java.util.HashMap;
import java.util.Map;

public class SupremeManager {
    private static final String TAG = "SupremeManager";
    private static final SupremeManager instance = new SupremeManager();

    // GPU 信息，随用户信息一起上报
    private final Map<String, Object> gpuInfo = new HashMap<String, Object>();

    public static SupremeManager getInstance() {
        return instance;
    }

    /**
     * The extend text is a JSON object; every value comes back as text. Empty or unreadable text
     * gives an empty map.
     */
    public Map<String, String> parserValue(String extend) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(extend)) {
            return map;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(extend);
            for (String key : jsonObject.keySet()) {
                // getString turns non-text values into text, so {"status":2} gives "2".
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            GSLogger.e(TAG, "extend is not a JSON object: " + extend);
            // Clears anything copied before the failure, so a bad extend gives an empty map and
            // never a partial one.
            map.clear();
        }
        return map;
    }

    public synchronized void setGpuInfo(Map<String, Object> info) {
        // Replaces the earlier GPU values entirely rather than merging with them.
        gpuInfo.clear();
        gpuInfo.putAll(info);
    }

    // 用户信息：宿主环境中的用户，加上 GPU 信息
    public synchronized void putAnalyticsUserInfo() {
        // The GPU values are copied in first, so user_id and user_name win over a GPU key of the
        // same name.
        Map<String, Object> userInfo = new HashMap<String, Object>(gpuInfo);
        userInfo.put("user_id", env("user_id"));
        userInfo.put("user_name", env("user_name"));
        UserModule.getInstance().setUserInfo(userInfo);
    }

    // 角色信息：宿主环境中的角色
    public void putAnalyticsRoleInfo() {
        Map<String, Object> roleInfo = new HashMap<String, Object>();
        roleInfo.put("role_id", env("role_id"));
        roleInfo.put("role_name", env("role_name"));
        roleInfo.put("role_level", env("role_level"));
        roleInfo.put("server_id", env("server_id"));
        roleInfo.put("server_name", env("server_name"));
        RoleModule.getInstance().setRoleInfo(roleInfo);
    }

    private static String env(String key) {
        // A key missing from the environment gives an empty string rather than null.
        return EnvUtils.getInstance().getStringFromEnv(key, "");
    }

    /**
     * status: 1 success, 2 start, 0 failure.
     */
    public void startPurchaseEvent(int status, String name, String orderId, String productId, String money, String goodType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", String.valueOf(status));
        params.put("order_id", orderId);
        params.put("product_id", productId);
        params.put("money", money);
        params.put("good_type", goodType);
        // 打点：purchase = "106"
        GSAnalyticsEvent.getInstance().coreEvent("106", name, String.valueOf(System.currentTimeMillis()), params, new HashMap<>());
    }

    /**
     * The purchase's values come from the extend: status (1 when absent or not a number),
     * orderId, productId, money and goodType.
     */
    public void purchaseAnalyticsEvent(String extend) {
        Map<String, String> map = parserValue(extend);
        int status = 1;
        try {
            // Integer.parseInt throws NumberFormatException both for a missing (null) status and
            // for non-numeric text, so either falls back to 1. For example,
            // {"status":2,"orderId":"o-3"} gives status 2 and null productId, money and goodType.
            status = Integer.parseInt(map.get("status"));
        } catch (NumberFormatException e) {
            GSLogger.d(TAG, "purchase status is not a number, use 1");
        }
        startPurchaseEvent(status, "应用内购", map.get("orderId"), map.get("productId"), map.get("money"), map.get("goodType"));
    }
}
