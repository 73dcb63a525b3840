package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The purchase and ad screens over the billing and ad stand-ins: billing answers unpaid unless this
 * test code marks a product as bought, and no ad ever fills.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    private static int testsRun;

    @Before
    public void setUp() throws Exception {
        // The click throttle keeps the last tap's time across tests while the clock restarts: each test
        // taps an hour later than the one before.
        ShadowSystemClock.advanceBy(Duration.ofHours(++testsRun));
        StoreServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clearStandIn() {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP);
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    /** Watch on an ad-unlock pack: no video fills, no interstitial fills, so the pack is granted anyway. */
    @Test
    public void videoUnlockWithNoFillGrantsThePackAnyway() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final StoreBean stars = PurchaseFlowTest.loadedSticker("stars");
        // What the store row's unlock button (store_id_unlock) does once storage access is granted.
        FragmentFactory.showUnlockFragment(store, stars);
        shadowOf(Looper.getMainLooper()).idle();
        UnLockStickerFragment unlock = (UnLockStickerFragment) store.getSupportFragmentManager()
                .findFragmentByTag(UnLockStickerFragment.class.getName());
        assertNotNull(unlock);

        unlock.getView().findViewById(R.id.tv_watch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertEquals(store.getString(R.string.noads_dialog_title),
                ((TextView) unlock.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, unlock.getView().findViewById(R.id.tv_watch).getVisibility());
        PurchaseFlowTest.waitFor(PurchaseFlowTest.downloaded(stars));
    }

    /** Store pro banner, buy: unpaid keeps the offer open; paid (set by the test) closes it and the home pro button goes. */
    @Test
    public void proBoughtClosesTheOfferAndHidesTheProButton() throws Exception {
        assertEquals(View.VISIBLE, homeView(R.id.btn_pro).getVisibility());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        tapBanner(store, BillingPrefs.SKU_YEARLY);
        // The offer's feature list scrolls without end, so from here the main looper is not idled;
        // the buy button is handed to the fragment's own click handler (the bound one is debounced
        // by a posted task).
        SubscribeProFragment offer = (SubscribeProFragment) find(store, SubscribeProFragment.class);
        View buy = offer.getView().findViewById(R.id.tv_buy);

        offer.onClick(buy);
        assertFalse(BillingPrefs.isSubscribed(store));
        assertNotNull(find(store, SubscribeProFragment.class));

        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, BillingPrefs.SKU_YEARLY);
        offer.onClick(buy);
        store.getSupportFragmentManager().executePendingTransactions();
        assertTrue(BillingPrefs.isSubscribed(store));
        assertNull(find(store, SubscribeProFragment.class));
        assertEquals(View.GONE, homeView(R.id.btn_pro).getVisibility());
    }

    /** Store "remove ads" page, buy: unpaid changes nothing; paid (set by the test) hides the home gift ad. */
    @Test
    public void adsStayHiddenOnceRemoveAdsIsBought() throws Exception {
        assertEquals(View.VISIBLE, homeView(R.id.home_gift).getVisibility());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        tapBanner(store, BillingPrefs.SKU_REMOVE_ADS);
        Fragment page = find(store, StoreRemoveAdDetailFragment.class);
        page.getView().findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingPrefs.isNotPurchased(store));
        assertEquals(View.GONE, page.getView().findViewById(R.id.icon_purchased).getVisibility());

        BillingClient.setPurchasesForTest(BillingClient.SkuType.INAPP, BillingPrefs.SKU_REMOVE_ADS);
        // Taps closer than 500 ms apart are dropped by the store's click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.getView().findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.icon_purchased).getVisibility());
        assertEquals(View.GONE, homeView(R.id.home_gift).getVisibility());
    }

    /** Store restore: the unpaid answer restores nothing; a subscription set by the test is restored. */
    @Test
    public void restoreBringsBackOnlyWhatWasBought() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        store.findViewById(R.id.btn_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BillingPrefs.isNotPurchased(store));

        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, BillingPrefs.SKU_YEARLY);
        store.findViewById(R.id.btn_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingPrefs.isSubscribed(store));
    }

    private static Fragment find(AppCompatActivity activity, Class<?> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    /** A view of a freshly started home screen, which is closed again before its carousel runs. */
    private static View homeView(int id) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View view = home.get().findViewById(id);
        home.pause().stop().destroy();
        return view;
    }

    /** Taps the store list's header banner for that product, once the list shows it. */
    private static void tapBanner(StoreActivity store, final String sku) throws Exception {
        final RecyclerView list = ((StoreStickerFragment) find(store, StoreStickerFragment.class)).recyclerView;
        final View[] banner = new View[1];
        PurchaseFlowTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                banner[0] = withTag(list, sku);
                return banner[0] != null;
            }
        });
        banner[0].performClick();
        store.getSupportFragmentManager().executePendingTransactions();
    }

    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
