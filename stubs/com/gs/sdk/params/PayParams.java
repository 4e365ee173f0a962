// Stand-in for the GS host SDK (com.gs.sdk), which is not rebuilt: one payment's parameters.
package com.gs.sdk.params;

public class PayParams {
    private final String orderId;
    private final String productId;
    private final int price;
    private final String currencyCode;

    public PayParams(String orderId, String productId, int price, String currencyCode) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
