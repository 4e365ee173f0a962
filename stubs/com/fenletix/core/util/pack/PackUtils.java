// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: the SDK
// settings that the host's part gives.
package com.fenletix.core.util.pack;

import android.os.Bundle;

public class PackUtils {
    private static final PackUtils instance = new PackUtils();

    private final Bundle sdkParams = new Bundle();

    public static PackUtils getInstance() {
        return instance;
    }

    public Bundle getSDKParams() {
        return sdkParams;
    }
}
