package com.jalralin.collagemaker.presenter.freeview;

/**
 * The same interface as mvp.view.FreeBorderView under the name FreeRatioFragment implements.
 */
public interface FreeBorderView extends com.jalralin.collagemaker.mvp.view.FreeBorderView {
}
