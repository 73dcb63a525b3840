/*
 * Screen contract for a billing presenter: it shows subscription state, a purchase outcome with
 * its message, and a list of purchases.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.mvp.presenter.BillingPresenter;

import java.util.List;

public interface BillingView extends ActivityView<BillingPresenter> {
    void setSubscribed(boolean subscribed);

    void setPurchaseResult(boolean isSuccess, String msg);

    void showPurchases(List<Purchase> purchases);
}
