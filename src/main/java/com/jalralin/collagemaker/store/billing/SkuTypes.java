package com.jalralin.collagemaker.store.billing;

/**
 * The billing type of a product id: the monthly and yearly pro plans are subscriptions, everything
 * else is a one-time product.
 */
public final class SkuTypes {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private SkuTypes() {
    }

    public static String getSkuType(String sku) {
        if (BillingPrefs.SKU_MONTHLY.equals(sku) || BillingPrefs.SKU_YEARLY.equals(sku)) {
            return SUBS;
        }
        return INAPP;
    }
}
