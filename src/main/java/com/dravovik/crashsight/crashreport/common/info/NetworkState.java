package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the active connection's type: "WIFI" for Wi-Fi, otherwise the platform's type name, such
 * as "MOBILE".
 */
public final class NetworkState {
    /** "WIFI", the mobile network's type name, or null with no connection. */
    public static String getType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network not yet connected all
        // give null.
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }
}
