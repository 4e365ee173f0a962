// Stand-in for the GS host SDK (com.gs.sdk), which is not rebuilt: the host's entry. The host's
// part (init, sendCallback) is what an example or test calls; what plug-ins hand back through
// onSuccessListenerResult is kept so that a run can print it.
package com.gs.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fenletix.core.util.fastjson.JSONObject;
import com.gs.sdk.base.OnGSListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FENLETIX {
    private static final FENLETIX instance = new FENLETIX();

    private Activity activity;
    private String commonAppId;
    private String channelStoreId;
    private final List<OnGSListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> results = new ConcurrentHashMap<>();

    public static FENLETIX getInstance() {
        return instance;
    }

    /** The host's start: its Activity and settings; listeners and results start empty. */
    public void init(Activity activity, String commonAppId, String channelStoreId) {
        this.activity = activity;
        this.commonAppId = commonAppId;
        this.channelStoreId = channelStoreId;
        listeners.clear();
        results.clear();
    }

    public Application getApp() {
        return activity == null ? null : activity.getApplication();
    }

    public Context getContext() {
        return activity;
    }

    public String getCommonAppId() {
        return commonAppId;
    }

    public String getChannelStoreId() {
        return channelStoreId;
    }

    public void addGSListener(OnGSListener listener) {
        listeners.add(listener);
    }

    /** The host's part: sends one of its callbacks (source, action, JSON data) to the listeners. */
    public void sendCallback(String source, String action, String data) {
        for (OnGSListener listener : listeners) {
            listener.callback(source, action, data);
        }
    }

    public void onSuccessListenerResult(int code, String method, JSONObject data) {
        results.put(method, data);
    }

    /** What plug-ins handed back, by method name. */
    public Map<String, JSONObject> getResults() {
        return results;
    }
}
