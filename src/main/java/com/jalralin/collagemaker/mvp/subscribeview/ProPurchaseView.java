package com.jalralin.collagemaker.mvp.subscribeview;

import com.jalralin.collagemaker.mvp.presenter.SubscribeProPresenter;

public interface ProPurchaseView extends ActivityView<SubscribeProPresenter> {
    void showPrice(String price);

    void onSubscribed();
}
