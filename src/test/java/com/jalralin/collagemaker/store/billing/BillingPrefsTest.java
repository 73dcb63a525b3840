package com.jalralin.collagemaker.store.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingPrefsTest {

    /** Nothing bought: a purchase query keeps a store pack locked and takes back a stale pro flag. */
    @Test
    public void packStaysLockedWhenNothingIsBought() {
        final Context context = RuntimeEnvironment.getApplication();
        BillingPrefs.getPrefs(context).edit().putBoolean(BillingPrefs.KEY_SUBSCRIBE_PRO, true).apply();

        BillingManager manager = new BillingManager(context, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            }
        }, false);
        manager.setQueryListener(new BillingManager.QueryListener() {
            @Override
            public void onQueryFinished(String skuType, int resultCode, List<Purchase> purchases) {
                new PurchaseUpdateTask(context, skuType, purchases).run();
            }
        });
        manager.queryPurchases();

        assertTrue(BillingPrefs.getFlag(context, "sticker_pack_1"));
        assertFalse(BillingPrefs.isSubscribed(context));
        assertTrue(BillingPrefs.isNotPurchased(context));
    }
}
