/*
 * Ratio panel view: takes a state value and can be told to refresh.
 */
package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of ImageRatioPresenter.
 */
public interface RatioView extends AttachView {
    void setState(int state);

    void refresh();
}
