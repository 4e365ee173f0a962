// Stand-in for the host's core library (com.fenletix.core.util), which can't be had: readies the
// host's environment for an Activity.
package com.fenletix.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenletix.core.util.env.utils.callback.EnvCallback;

public class GSUtils {
    private static final GSUtils instance = new GSUtils();

    public static GSUtils getInstance() {
        return instance;
    }

    /** Calls the callback back on the main thread once the environment is ready. */
    public void initWithActivity(Context context, final EnvCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
