package com.jalralin.collagemaker.mvp.freeview;

/**
 * The same interface as mvp.view.FreeBorderView under the name FreeBorderFragment implements.
 */
public interface FreeBorderView extends com.jalralin.collagemaker.mvp.view.FreeBorderView {
}
