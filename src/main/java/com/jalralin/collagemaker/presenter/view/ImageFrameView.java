package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of ImageFramePresenter.
 */
public interface ImageFrameView extends AttachView {
    void refreshView();

    void setFrameAdjusting(boolean adjusting);

    void setFrameTab(int tab);

    void showPositionTool();

    void hidePositionTool();
}
