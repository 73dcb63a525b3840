package com.jalralin.collagemaker.presenter.imageview;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of the border panel.
 */
public interface BorderView extends AttachView {
}
