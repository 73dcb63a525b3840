package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.presenter.base.BasePresenter;

/**
 * Presenter of a BaseMvpPanel.
 */
public class PanelPresenter<V> extends BasePresenter<V> {
}
