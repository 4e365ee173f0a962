// Stand-in for the GS host SDK (com.gs.sdk), which is not rebuilt: the base of the analytics
// adapters the host creates and calls. Its methods do nothing until an adapter overrides them.
package com.gs.sdk;

public abstract class GSAnalyticsAdapter {
    public void login() {
    }

    public void login(String extend) {
    }

    public void create() {
    }

    public void create(String extend) {
    }

    public void levelUp(String beforeLevel) {
    }

    public void levelUp(String beforeLevel, String extend) {
    }

    public void payStart(String orderId, String productId, String money, String goodType) {
    }

    public void payComplete(String orderId, String productId, String money, String goodType) {
    }

    public void payFailed(String orderId, String productId, String money, String goodType) {
    }

    public void preEvent(String eventValue) {
    }

    public void event(String id, String extend) {
    }
}
