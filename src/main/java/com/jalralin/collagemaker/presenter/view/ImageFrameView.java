/*
 * Frame panel callbacks: redraw, take the frame rectangle, flag adjusting, pick a tab, and show or
 * hide the position tool.
 */
package com.jalralin.collagemaker.presenter.view;

import android.graphics.Rect;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of ImageFramePresenter.
 */
public interface ImageFrameView extends AttachView {
    void refreshView();

    void setFrameRect(Rect rect);

    void setFrameAdjusting(boolean adjusting);

    void setFrameTab(int tab);

    void showPositionTool();

    void hidePositionTool();
}
