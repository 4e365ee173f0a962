// Stand-in for the GS host SDK (com.gs.sdk), which is not rebuilt: a listener to the host's
// callbacks.
package com.gs.sdk.base;

public interface OnGSListener {
    void callback(String source, String action, String data);
}
