package com.jalralin.collagemaker.store.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes the result of a purchase query: for subscriptions whether a pro plan is active, for
 * one-time products whether "remove ads" is owned. What the query does not list is not owned.
 */
public final class PurchaseUpdateTask implements Runnable {
    private final Context context;
    private final String skuType;
    private final List<Purchase> purchases;

    public PurchaseUpdateTask(Context context, String skuType, List<Purchase> purchases) {
        this.context = context;
        this.skuType = skuType;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        Set<String> owned = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                owned.add(purchase.getSku());
            }
        }
        SharedPreferences.Editor editor = BillingPrefs.getPrefs(context).edit();
        if (SkuTypes.SUBS.equals(skuType)) {
            boolean monthly = owned.contains(BillingPrefs.SKU_MONTHLY);
            boolean yearly = owned.contains(BillingPrefs.SKU_YEARLY);
            editor.putBoolean(BillingPrefs.SKU_MONTHLY, monthly)
                    .putBoolean(BillingPrefs.SKU_YEARLY, yearly)
                    .putBoolean(BillingPrefs.KEY_SUBSCRIBE_PRO, monthly || yearly);
        } else {
            editor.putBoolean(BillingPrefs.SKU_REMOVE_ADS, owned.contains(BillingPrefs.SKU_REMOVE_ADS));
        }
        editor.apply();
    }
}
