/*
 * Mirror panel view: it takes a single state value.
 */
package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of ImageMirrorPresenter.
 */
public interface MirrorView extends AttachView {
    void setState(int state);
}
