package com.jalralin.collagemaker.mvp.view;

/**
 * View of the 2D mirror panel.
 */
public interface MirrorView2 extends AttachView {
}
