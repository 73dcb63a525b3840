/*
 * Runs the pro purchase screen. The constructor creates a BillingManager with this presenter as
 * its purchase listener and queries in-app and subscription SKU details. The two detail listeners
 * cache prices in BillingPrefs and show the yearly price. onPurchasesUpdated records a yearly
 * subscription, tells the view, and runs any pending restore action. onCreate notes whether the
 * user was already subscribed on a fresh start; onResume uses that to open SubscribeProFragment
 * only when a subscription appears afterwards. That flag survives recreation through the saved
 * state, and onDestroy releases the billing manager.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.subscribeview.ProPurchaseView;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.store.billing.SkuTypes;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import photocollage.photoeditor.photocollageeditor.R;

public final class SubscribeProPresenter extends LifecyclePresenter<ProPurchaseView> implements PurchasesUpdatedListener {
    /**
     * True when a subscription already existed at first creation. It blocks the resume check from
     * opening the subscribed screen again.
     */
    private boolean previousBuySubsPro = false;
    private BillingManager billingManager;
    /**
     * Runs on each resume. The subscribed screen opens only if the user was not subscribed at
     * creation but is subscribed now, and the open is posted to the handler rather than run
     * inline.
     */
    private Runnable checkSubscribeRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!previousBuySubsPro) {
                if (BillingPrefs.isSubscribed(context)) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            view.openActivity(SubscribeProFragment.class);
                        }
                    });
                }
            }
        }
    };
    /**
     * When set, it runs once after the next successful purchase update and is then cleared, so it
     * fires a single time.
     */
    private RestoreResultRunnable pendingAction;

    // 一次性商品
    private SkuDetailsResponseListener permanentListener = new SkuDetailsResponseListener() {
        // Maps the returned details by SKU and stores the price of each of the three known SKUs it
        // finds; only the yearly price goes to the view. The response code is not checked, and a
        // null list is ignored.
        @Override
        public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            LogUtils.log("SubscribeProPresenter", "mPermanentResponseListener");
            if (skuDetailsList != null) {
                Map<String, SkuDetails> skuDetailsMap = BillingManager.mapBySku(skuDetailsList);

                SkuDetails skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.permanent");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.permanent", price);
                }

                skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.monthly");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.monthly", price);
                }

                skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.yearly");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.yearly", price);

                    view.showPrice(price);
                }
            }
        }
    };
    // 订阅商品
    private SkuDetailsResponseListener proListener = new SkuDetailsResponseListener() {
        // Handles the subscription query the same way as the in-app listener. This is the query
        // that can return the monthly and yearly SKUs, so it is the one that normally shows the
        // yearly price.
        @Override
        public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            LogUtils.log("SubscribeProPresenter", "mProResponseListener");
            if (skuDetailsList != null) {
                Map<String, SkuDetails> skuDetailsMap = BillingManager.mapBySku(skuDetailsList);

                SkuDetails skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.permanent");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.permanent", price);
                }

                skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.monthly");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.monthly", price);
                }

                skuDetails = skuDetailsMap.get("photocollage.photoeditor.photocollageeditor.vip.yearly");
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    BillingPrefs.setSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.yearly", price);

                    view.showPrice(price);
                }
            }
        }
    };

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(intent, arguments, savedInstanceState);

        // Taken only on a fresh start; after recreation the value comes from
        // onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            this.previousBuySubsPro = BillingPrefs.isSubscribed(context);
        }

        if (BillingPrefs.isSubscribed(context)) {
            this.view.onSubscribed();
        }

        return true;
    }

    @Override
    public final boolean onResume() {
        super.onResume();

        // Checking on every resume catches a subscription completed while the screen was in the
        // background, for example during the purchase flow.
        if (this.checkSubscribeRunnable != null) {
            this.checkSubscribeRunnable.run();
        }

        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mPreviousBuySubsPro", this.previousBuySubsPro);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Defaults to false when the key is missing from the saved state.
        this.previousBuySubsPro = savedState.getBoolean("mPreviousBuySubsPro", false);
    }

    @Override
    public final boolean onDestroy() {
        super.onDestroy();

        if (this.billingManager != null) {
            this.billingManager.destroy();
        }

        return true;
    }

    /**
     * Queries the permanent SKU as "inapp" and the monthly and yearly SKUs as "subs". Results
     * arrive asynchronously at the two listeners.
     */
    public SubscribeProPresenter() {
        this.billingManager = new BillingManager(this.context, this);

        this.billingManager.querySkuDetails("inapp",
                Arrays.asList(new String[]{"photocollage.photoeditor.photocollageeditor.vip.permanent"}), this.permanentListener);
        this.billingManager.querySkuDetails("subs",
                Arrays.asList(new String[]{"photocollage.photoeditor.photocollageeditor.vip.monthly",
                        "photocollage.photoeditor.photocollageeditor.vip.yearly"}),
                this.proListener);
    }

    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only response code 0, the billing library's OK code, is handled; any other code is
        // ignored completely.
        if (responseCode == 0) {
            if (purchases != null) {
                Iterator it = purchases.iterator();

                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }

                    Purchase purchase = (Purchase) it.next();
                    // Only the yearly SKU is recorded here. It sets both its own flag and
                    // "SubscribePro", and stops at the first match.
                    if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditor.vip.yearly")) {
                        BillingPrefs.getPrefs(this.context).edit().putBoolean("photocollage.photoeditor.photocollageeditor.vip.yearly", true).putBoolean("SubscribePro", true).apply();
                        break;
                    }
                }
            }

            // Checked even when the purchase list is null, so a subscription stored earlier still
            // updates the view.
            if (BillingPrefs.isSubscribed(this.context)) {
                this.view.onSubscribed();
            }

            if (this.pendingAction != null) {
                this.pendingAction.run();
                this.pendingAction = null;
            }
        }
    }

    public final void purchase(Activity activity, String skuId) {
        // Without a network connection only a toast is shown; otherwise the flow starts with the
        // SKU type looked up from the id.
        if (!ConnectionChecker.isNetworkAvailable(this.context)) {
            ShareUtils.showToast(this.context.getString(R.string.network_unavailable), 0);
        } else {
            this.billingManager.launchPurchaseFlow(activity, skuId, SkuTypes.getSkuType(skuId));
        }
    }

    @Override
    public final String getPresenterName() {
        return "SubscribeProPresenter";
    }

    /**
     * Shows a restore-success toast or a not-purchased toast, based on the stored subscription
     * state. The presenter field must be set before run, or the context lookup fails.
     */
    private final class RestoreResultRunnable implements Runnable {
        SubscribeProPresenter presenter;

        @Override
        public final void run() {
            if (BillingPrefs.isSubscribed(this.presenter.context)) {
                ShareUtils.showToast(this.presenter.context.getString(R.string.restore_success), 0);
            } else {
                ShareUtils.showToast(this.presenter.context.getString(R.string.pro_restore_not_purchased), 0);
            }
        }
    }
}
