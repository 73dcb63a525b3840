/*
 * Drives CloudStoreManager.purchaseProduct against a BillingClient whose answers the tests set
 * with setPurchasesForTest. With nothing set, the "gems" pack stays undownloaded and its
 * BillingPrefs flag is true; once gems is set as bought, the flag reads false and the pack is
 * downloaded. setUp starts the store server and builds a plain Activity for purchases to start
 * from. clearStandIn empties the INAPP and SUBS lists after every test so one test's purchase
 * cannot carry into the next. The static helpers loadedSticker, downloaded and waitFor are also
 * used by PurchaseScreensTest.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import example.cdn.StoreServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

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
        // Passing no product ids leaves that type's list empty, so the next test starts unpaid.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP);
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    @Test
    public void buyingAPaidPackWhileUnpaidLeavesItLocked() throws Exception {
        StoreBean gems = loadedSticker("gems");
        // Billing is addressed by packageId, while the store's own lookups use packageName.
        CloudStoreManager.getInstance().purchaseProduct(activity, gems.packageId);
        // Runs the posted billing answer on the main looper before the asserts read its effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(BillingPrefs.getFlag(context(), "gems"));
        assertFalse(CloudStoreManager.isItemDownloaded(gems));
        // With no purchase set, the stored state still reads as nothing bought.
        assertTrue(BillingPrefs.isNotPurchased(context()));
    }

    @Test
    public void aPaidAnswerUnlocksAndDownloadsThePack() throws Exception {
        StoreBean gems = loadedSticker("gems");
        // The product is marked bought before the purchase call, so the answer comes back paid.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, gems.packageId);
        CloudStoreManager.getInstance().purchaseProduct(activity, gems.packageId);

        // Asserted without idling the looper, so the flag must already be clear when
        // purchaseProduct returns; only the download is waited for.
        assertFalse(BillingPrefs.getFlag(context(), "gems"));
        waitFor(downloaded(gems));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The store's pack of that name, once the catalog is loaded from the stand-in server. */
    static StoreBean loadedSticker(final String name) throws Exception {
        CloudStoreManager.getInstance().loadStoreData();
        // A one-slot array lets the anonymous Callable hand back the match; if several items share
        // the name, the last one wins.
        final StoreBean[] found = new StoreBean[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StoreBean item : CloudStoreManager.getInstance().getStickerItems()) {
                    if (item.packageName.equals(name)) {
                        found[0] = item;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static Callable<Boolean> downloaded(final StoreBean pack) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudStoreManager.isItemDownloaded(pack);
            }
        };
    }

    /** Runs the main looper (where the store reports) until the condition holds, for up to 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so a condition that already holds returns at once; each
        // miss checks the deadline, runs due main-looper tasks and sleeps 20 ms. Unlike
        // StoreActivityTest.waitFor, it never moves the looper's clock forward.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
