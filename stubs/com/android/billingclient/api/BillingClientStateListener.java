package com.android.billingclient.api;

/** Stand-in for the Play Billing Library 1.x connection listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
