package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View interface of a grid editor panel.
 */
public interface LayoutCallback extends AttachView {
}
