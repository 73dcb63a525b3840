/*
 * Common screen contract for presenters: a loading indicator, checking and starting activities by
 * class, optionally with a bundle, an animation flag and a boolean result flag, and enabling back.
 */
package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

public interface BaseView<P extends BasePresenter> {
    void setLoadingVisible(boolean visible);

    boolean isActivityOpened(Class className);

    void startActivity(Class className);

    void startActivityWithParams(Class className, Bundle params, boolean animated,
                                 boolean requestCode);

    void setBackEnabled(boolean enabled);
}
