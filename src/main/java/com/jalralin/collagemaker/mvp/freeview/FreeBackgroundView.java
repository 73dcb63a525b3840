package com.jalralin.collagemaker.mvp.freeview;

import com.jalralin.collagemaker.mvp.view.FreeView;

/**
 * View of FreeBackgroundPresenter.
 */
public interface FreeBackgroundView extends FreeView {
}
