// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: the host
// entries (such as analyticsTalking) that the host's part gives.
package com.fenletix.core.util.pack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostUtils {
    private static final HostUtils instance = new HostUtils();

    private final Map<String, Map<String, Object>> hosts = new ConcurrentHashMap<>();

    public static HostUtils getInstance() {
        return instance;
    }

    public void setHostParams(String name, Map<String, Object> params) {
        hosts.put(name, params);
    }

    /** The entry's settings; empty for an entry the host did not give. */
    public Map<String, Object> getHostParams(String name) {
        Map<String, Object> params = hosts.get(name);
        return params == null ? new HashMap<String, Object>() : params;
    }
}
