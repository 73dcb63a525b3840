package com.jalralin.collagemaker.mvp.freeview;

/**
 * View of the free layout's background list; its presenter, FreeBackgroundPresenter, takes a
 * FreeBackgroundView.
 */
public interface FreeBgListView extends FreeBackgroundView {
}
