package com.jalralin.collagemaker.presenter.view;

/**
 * View of ImageMainPresenter, implemented by the home screen.
 */
public interface MainView {
    void showProgress();

    void hideProgress();
}
