package com.jalralin.collagemaker.presenter.view;

/**
 * View of ImageResultPresenter, implemented by the result screens.
 */
public interface ResultView {
    void reset();

    void showRateDialog(boolean manual);

    void onAdsReady();
}
