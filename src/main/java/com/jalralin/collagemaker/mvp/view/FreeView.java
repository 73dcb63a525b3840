/*
 * BaseView for free-layout presenters, adding one call to redraw the view.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.freepresenter.FreeItemPresenter;

public interface FreeView<P extends FreeItemPresenter> extends BaseView<P> {
    void refreshView();
}
