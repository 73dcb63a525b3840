/*
 * Rotate panel view: the zoom-in and zoom-out controls are enabled or disabled separately.
 */
package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of the rotate panel.
 */
public interface RotateView extends AttachView {
    void setZoomInEnabled(boolean enabled);

    void setZoomOutEnabled(boolean enabled);
}
