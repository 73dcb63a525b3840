package com.jalralin.collagemaker.presenter.base;

import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;

/**
 * Base of the activity presenters (home screen, result screens).
 */
public abstract class BasePresenter3<V> extends LifecyclePresenter<V> {
    @Override
    public String getPresenterName() {
        return getName();
    }

    public String getName() {
        return super.getPresenterName();
    }
}
