package com.jalralin.collagemaker.mvp.freeview;

/**
 * The same interface as mvp.view.FreeFilterView under the name FreeFilterFragment implements.
 */
public interface FreeFilterView extends com.jalralin.collagemaker.mvp.view.FreeFilterView {
}
