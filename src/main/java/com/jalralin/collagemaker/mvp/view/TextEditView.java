/*
 * Adds the text panel's apply-button state and alignment updates to the attach view.
 */
package com.jalralin.collagemaker.mvp.view;

import android.text.Layout;

/**
 * View of the text panel.
 */
public interface TextEditView extends AttachView {
    void setApplyEnabled(boolean applyEnabled);

    void updateAlignment(int lineCount, Layout.Alignment alignment);
}
