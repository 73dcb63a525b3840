package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * mvp.view.AttachView under the name ImageTattooFragment implements, with its eraser callbacks.
 */
public interface AttachView<P extends BasePresenter> extends com.jalralin.collagemaker.mvp.view.AttachView<P> {
    void onPanelDisabled();

    void onEraserHide();
}
