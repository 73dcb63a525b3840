/*
 * Extends BaseView with the editor screen's controls: loading, panel visibility, the save dialog,
 * undo enabling, selection index, canvas size, progress, and blur, highlight and full-screen
 * states. It also covers tips and banners.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.base.EditorPresenter;

import java.util.ArrayList;

public interface EditorView<P extends EditorPresenter> extends BaseView<P> {

    void showLoading();

    boolean isPanelVisible();

    void hidePanel();

    void showSaveDialog();

    void updateButtons();

    void resetState();

    void enableUndo();

    void disableUndo();

    void setEnabledState(boolean enabled);

    void setSelectedIndex(int index);

    void setSize(int width, int height);

    /**
     * Takes file paths of the photos to display, not loaded images.
     */
    void showPhotos(ArrayList<String> filePaths);

    void setVisibilityState(boolean visibility);

    void setProgress(int progress);

    void setBlurState(boolean blur);

    void setHighlightState(boolean highlight);

    void setFullScreen(boolean isFullScreen);

    void refresh();

    void showError();

    void onSave();

    void showTip();

    void dismissTip();

    void showBanner();

    void hideBanner();
}
