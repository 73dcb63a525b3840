package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View interface of a grid editor panel.
 */
public interface DoodleCallback extends AttachView {
    void invalidateDoodleView();
}
