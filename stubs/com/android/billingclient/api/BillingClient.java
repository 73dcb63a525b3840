package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Billing Library 1.x client. There is no store: it connects, lists no
 * purchases and no products, and answers every purchase flow with USER_CANCELED (not bought).
 * Only test code may make it report purchases, through {@link #setPurchasesForTest}.
 */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Sku type to the skus that test code has marked as bought. */
    private static final Map<String, List<String>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test-only: the skus of this type that count as bought from now on (none clears them). No
     * production code calls this; without it the client never answers paid.
     */
    public static void setPurchasesForTest(String skuType, String... skus) {
        synchronized (testPurchases) {
            testPurchases.put(skuType, new ArrayList<>(Arrays.asList(skus)));
        }
    }

    private static List<Purchase> boughtOf(String skuType, String onlySku) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (testPurchases) {
            List<String> skus = testPurchases.get(skuType);
            if (skus != null) {
                for (String sku : skus) {
                    if (onlySku == null || onlySku.equals(sku)) {
                        purchases.add(new Purchase(sku));
                    }
                }
            }
        }
        return purchases;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, boughtOf(skuType, null));
    }

    /** The stand-in store sells nothing, so no product has details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        detailsListener.onSkuDetailsResponse(ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED,
                Collections.<SkuDetails>emptyList());
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        List<Purchase> bought = boughtOf(params.getSkuType(), params.getSku());
        if (bought.isEmpty()) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        } else {
            listener.onPurchasesUpdated(BillingResponse.OK, bought);
        }
        return BillingResponse.OK;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
