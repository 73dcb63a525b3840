package com.jalralin.collagemaker.presenter.base;

import com.jalralin.collagemaker.mvp.presenter.BasePresenter2;

/**
 * The same presenter as mvp.presenter.BasePresenter2 under the name the image fragments use.
 */
public abstract class BasePresenter<V> extends BasePresenter2<V> {
}
