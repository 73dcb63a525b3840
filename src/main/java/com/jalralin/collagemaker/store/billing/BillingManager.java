/*
 * Wraps one BillingClient so callers never wait on the connection: every query and purchase goes
 * through executeWhenReady, which runs it at once when connected, or queues it and starts a single
 * connection attempt. When setup succeeds, the queue runs in call order; when it fails, the queue
 * is dropped and the query listener hears a failure for both billing types. Purchase outcomes
 * reach the PurchasesUpdatedListener given to the builder, and query results reach QueryListener.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the billing client: connects on demand, queries purchases and product details, and
 * starts purchases. Requests made before the connection is up run once it is.
 */
public final class BillingManager {
    private static final String TAG = "BillingManager";
    /**
     * The setup callback's code is compared with this; any other code counts as a failed
     * connection.
     */
    private static final int RESPONSE_OK = 0;

    /** Receives the purchases a query found, per billing type. */
    public interface QueryListener {
        void onQueryFinished(String skuType, int resultCode, List<Purchase> purchases);
    }

    private final BillingClient billingClient;
    /**
     * Requests waiting for the connection, in call order; emptied when setup finishes or destroy
     * runs.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    private boolean connected;
    /**
     * Set while startConnection is in flight, so several early requests start only one connection.
     */
    private boolean connecting;
    private QueryListener queryListener;

    public BillingManager(Context context, PurchasesUpdatedListener listener) {
        this(context, listener, true);
    }

    /** With queryOnSetup the purchases are queried as soon as the connection is up. */
    public BillingManager(Context context, PurchasesUpdatedListener listener, boolean queryOnSetup) {
        billingClient = BillingClient.newBuilder(context).setListener(listener).build();
        if (queryOnSetup) {
            // Connects right away; with queryOnSetup false, the first request starts the
            // connection instead.
            queryPurchases();
        }
    }

    /**
     * Keys by product id; with a repeated id the later entry wins, and a null list gives an empty
     * map.
     */
    public static Map<String, SkuDetails> mapBySku(List<SkuDetails> skuDetailsList) {
        Map<String, SkuDetails> map = new HashMap<>();
        if (skuDetailsList != null) {
            for (SkuDetails details : skuDetailsList) {
                map.put(details.getSku(), details);
            }
        }
        return map;
    }

    public void setQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }

    /** Queries one-time products and subscriptions; each result goes to the query listener. */
    public void queryPurchases() {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // The client's queryPurchases returns its result directly, so INAPP is reported
                // before SUBS.
                reportPurchases(SkuTypes.INAPP);
                reportPurchases(SkuTypes.SUBS);
            }
        });
    }

    public void querySkuDetails(final String skuType, final List<String> skus,
                                final SkuDetailsResponseListener listener) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, final String sku, final String skuType) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
                int code = billingClient.launchBillingFlow(activity, params);
                LogUtils.log(TAG, "launchBillingFlow " + sku + " code=" + code);
            }
        });
    }

    public void launchBillingFlow(Activity activity, String sku, String skuType) {
        launchPurchaseFlow(activity, sku, skuType);
    }

    /** The store already owns the product: read the purchases again so the app catches up. */
    public void handleItemAlreadyOwned(Activity activity) {
        // The activity is not used; the new query result goes to the query listener.
        queryPurchases();
    }

    public void handleUserCanceled(Activity activity, String sku) {
        LogUtils.log(TAG, "purchase canceled: " + sku);
    }

    public void destroy() {
        // Queued requests are dropped so none of them runs after the client's connection is ended.
        pendingRequests.clear();
        connected = false;
        connecting = false;
        billingClient.endConnection();
    }

    private void reportPurchases(String skuType) {
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (queryListener != null) {
            queryListener.onQueryFinished(skuType, result.getResponseCode(), result.getPurchasesList());
        }
    }

    /**
     * For example, calling queryPurchases and then launchPurchaseFlow before any connection queues
     * both, and only the first starts the connection; on success, the INAPP report, the SUBS
     * report and the purchase flow run in that order.
     */
    private void executeWhenReady(Runnable request) {
        if (connected) {
            request.run();
            return;
        }
        pendingRequests.add(request);
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                connecting = false;
                LogUtils.log(TAG, "onBillingSetupFinished code=" + responseCode);
                // The queue is copied and cleared before any request runs, so a request that calls
                // executeWhenReady again meets connected already set and runs directly, instead of
                // landing in a queue nobody drains.
                List<Runnable> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                if (responseCode == RESPONSE_OK) {
                    connected = true;
                    for (Runnable r : requests) {
                        r.run();
                    }
                } else if (queryListener != null) {
                    // On failure, the queued requests are discarded, and each billing type is
                    // reported with the failure code and no purchase list.
                    queryListener.onQueryFinished(SkuTypes.INAPP, responseCode, null);
                    queryListener.onQueryFinished(SkuTypes.SUBS, responseCode, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // With both flags cleared, the next request queues itself and starts a new
                // connection.
                connected = false;
                connecting = false;
            }
        });
    }
}
