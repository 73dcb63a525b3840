package com.jalralin.collagemaker.store.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreBean;

import example.cdn.StoreServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Store purchases through the billing stand-in: it answers unpaid, and only this test code marks a
 * product as bought. The stand-in server lists "gems" as a paid pack and "stars" as an ad-unlock pack.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StoreServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearStandIn() {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP);
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    @Test
    public void buyingAPaidPackWhileUnpaidLeavesItLocked() {
        StoreBean gems = loadedSticker("gems");
        CloudStoreManager.getInstance().purchaseProduct(activity, gems.packageId);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BillingPrefs.getFlag(context(), "gems"));
        assertFalse(CloudStoreManager.isItemDownloaded(gems));
        assertTrue(BillingPrefs.isNotPurchased(context()));
    }

    @Test
    public void aPaidAnswerUnlocksAndDownloadsThePack() {
        StoreBean gems = loadedSticker("gems");
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, gems.packageId);
        CloudStoreManager.getInstance().purchaseProduct(activity, gems.packageId);

        assertFalse(BillingPrefs.getFlag(context(), "gems"));
        waitFor(gems);
    }

    @Test
    public void removeAdsBoughtTurnsOffAdsAndUnlocksAdPacks() {
        loadedSticker("stars");
        assertTrue(BillingPrefs.isAdEnabled(context()));
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, BillingPrefs.SKU_REMOVE_ADS);
        CloudStoreManager.getInstance().purchaseProduct(activity, BillingPrefs.SKU_REMOVE_ADS);

        assertTrue(BillingPrefs.isRemoveAds(context()));
        assertFalse(BillingPrefs.isAdEnabled(context()));
        assertFalse(BillingPrefs.shouldShowAd(context()));
        assertFalse(BillingPrefs.getFlag(context(), "stars"));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static StoreBean loadedSticker(String name) {
        CloudStoreManager.getInstance().loadStoreData();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (StoreBean item : CloudStoreManager.getInstance().getStickerItems()) {
                if (item.packageName.equals(name)) {
                    return item;
                }
            }
            idleBriefly();
        }
        throw new AssertionError(name + " not listed");
    }

    private static void waitFor(StoreBean pack) {
        long end = System.currentTimeMillis() + 20000;
        while (!CloudStoreManager.isItemDownloaded(pack)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(pack.packageName + " not downloaded");
            }
            idleBriefly();
        }
    }

    private static void idleBriefly() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
