package com.jalralin.collagemaker.mvp.freeview;

import com.jalralin.collagemaker.mvp.view.FreeView;

/**
 * View of the free layout's background list.
 */
public interface FreeBgListView extends FreeView {
}
