package com.jalralin.collagemaker.mvp.common;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * The same interface as mvp.view.AttachView under the name ExtendedView extends.
 */
public interface AttachView<P extends BasePresenter> extends com.jalralin.collagemaker.mvp.view.AttachView<P> {
}
