package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library 1.x product details. The stand-in store sells nothing,
 * so none is ever handed out.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
