package com.jalralin.collagemaker.mvp.view;

/**
 * View of the free layout's border and ratio panels.
 */
public interface FreeBorderView extends FreeView {
}
