/*
 * Joins AttachView to a BasePresenter type parameter without adding any methods.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.common.AttachView;

public interface ExtendedView<P extends BasePresenter> extends AttachView<P> {
}
