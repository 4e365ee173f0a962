// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: the host's
// key-value environment; EnvUtils reads what is set here.
package com.fenletix.core.util.env.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EnvPool {
    private static final EnvPool instance = new EnvPool();

    private final Map<String, String> env = new ConcurrentHashMap<>();

    public static EnvPool getInstance() {
        return instance;
    }

    public void setEnvInfo(String key, String value) {
        if (value == null) {
            env.remove(key);
        } else {
            env.put(key, value);
        }
    }

    public String getEnvInfo(String key) {
        return env.get(key);
    }
}
