package com.jalralin.collagemaker.mvp.view;

/**
 * View of the 3D mirror panel.
 */
public interface MirrorView3 extends AttachView {
}
