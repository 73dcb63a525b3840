package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.subscribeview.BillingView;

/**
 * Presenter type of BillingView.
 */
public abstract class BillingPresenter extends LifecyclePresenter<BillingView> {
}
