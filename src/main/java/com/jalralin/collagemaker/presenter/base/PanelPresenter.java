package com.jalralin.collagemaker.presenter.base;

/**
 * The same presenter as mvp.presenter.PanelPresenter under the name TextSnapPanel uses.
 */
public class PanelPresenter<V> extends com.jalralin.collagemaker.mvp.presenter.PanelPresenter<V> {
}
