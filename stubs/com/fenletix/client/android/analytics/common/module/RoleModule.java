// Stand-in for the host's analytics library (com.fenletix.client.android.analytics), which can't
// be had: the role info that events carry; logout clears it.
package com.fenletix.client.android.analytics.common.module;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoleModule {
    private static final RoleModule instance = new RoleModule();

    private final Map<String, Object> info = new LinkedHashMap<>();

    public static RoleModule getInstance() {
        return instance;
    }

    public synchronized void setRoleInfo(Map<String, Object> roleInfo) {
        info.clear();
        info.putAll(roleInfo);
    }

    public synchronized Map<String, Object> getRoleInfo() {
        return new LinkedHashMap<>(info);
    }

    public synchronized void logout() {
        info.clear();
    }
}
