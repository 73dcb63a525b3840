package com.jalralin.collagemaker.mvp.presenter;

import android.graphics.Rect;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * Presenter of a fragment attached over the editor: told when the preview's size or scale changes.
 */
public abstract class BasePresenter2<V> extends BasePresenter<V> {
    public void onDisplaySizeChanged(Rect displayRect, float scale) {
    }

    public void onDisplayScaleChanged(float scale) {
    }
}
