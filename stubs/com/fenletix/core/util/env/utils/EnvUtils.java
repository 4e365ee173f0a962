// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: reads the
// host's environment (EnvPool).
package com.fenletix.core.util.env.utils;

import com.fenletix.core.util.env.pool.EnvPool;

public class EnvUtils {
    private static final EnvUtils instance = new EnvUtils();

    public static EnvUtils getInstance() {
        return instance;
    }

    public String getStringFromEnv(String key, String defaultValue) {
        String value = EnvPool.getInstance().getEnvInfo(key);
        return value == null ? defaultValue : value;
    }
}
