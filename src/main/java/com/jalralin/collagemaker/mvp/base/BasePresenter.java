package com.jalralin.collagemaker.mvp.base;

/**
 * Presenter of a BaseView (the fragment presenters).
 */
public abstract class BasePresenter<V> extends LifecyclePresenter<V> {
    public boolean isCloseAllowed() {
        return true;
    }
}
