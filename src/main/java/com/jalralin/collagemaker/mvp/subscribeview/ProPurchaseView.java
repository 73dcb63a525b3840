/*
 * Screen contract for the pro page: it shows a price string and reacts once a subscription is
 * confirmed.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

public interface ProPurchaseView extends ActivityView {
    void showPrice(String price);

    void onSubscribed();
}
