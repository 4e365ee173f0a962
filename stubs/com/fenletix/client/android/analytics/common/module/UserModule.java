// Stand-in for the host's analytics library (com.fenletix.client.android.analytics), which can't
// be had: the user info that events carry; logout clears it.
package com.fenletix.client.android.analytics.common.module;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserModule {
    private static final UserModule instance = new UserModule();

    private final Map<String, Object> info = new LinkedHashMap<>();

    public static UserModule getInstance() {
        return instance;
    }

    public synchronized void setUserInfo(Map<String, Object> userInfo) {
        info.clear();
        info.putAll(userInfo);
    }

    public synchronized Map<String, Object> getUserInfo() {
        return new LinkedHashMap<>(info);
    }

    public synchronized void logout() {
        info.clear();
    }
}
