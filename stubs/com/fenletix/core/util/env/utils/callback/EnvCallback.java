// Stand-in for the host's core library (com.fenletix.core.util), which can't be had.
package com.fenletix.core.util.env.utils.callback;

public interface EnvCallback {
    void onSuccess();
}
