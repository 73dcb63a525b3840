package com.jalralin.collagemaker.mvp.view;

/**
 * View of the tattoo panel.
 */
public interface PanelCallback extends AttachView {
    void setItemViewLocked(boolean lock);
}
