// Stand-in for the GS host SDK's billing plug-in (com.gs.sdk.plugin), which is not rebuilt: a
// payment it starts is answered unpaid. Only a test's own call to answerPaid sets a paid answer.
package com.gs.sdk.plugin;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;

public class GSPay {
    private static final GSPay instance = new GSPay();

    private volatile PayParams currPayParams;
    private volatile boolean paid;

    public static GSPay getInstance() {
        return instance;
    }

    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    /** Starts a payment; the host sends its pay callback with the answer (code 0 when paid). */
    public void pay(PayParams params) {
        currPayParams = params;
        FENLETIX.getInstance().sendCallback("platform", "pay", "{\"code\":" + (paid ? 0 : 1) + "}");
    }

    /** For tests only. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }
}
