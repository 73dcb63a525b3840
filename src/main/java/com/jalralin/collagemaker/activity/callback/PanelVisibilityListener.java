/*
 * Callback for reading whether a panel is shown and hearing state changes.
 */
package com.jalralin.collagemaker.activity.callback;

public interface PanelVisibilityListener {
    boolean isPanelShown();

    void onPanelStateChanged(boolean value, boolean flag);
}
