package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

import java.util.ArrayList;

/**
 * View of a fragment attached over the editor: the host commands it hands on to the editor.
 */
public interface AttachView<P extends BasePresenter> extends BaseView<P> {
    void showItemView();

    void hideItemView();

    void setItemHighlighted(boolean highlight);

    void showDoodleView();

    void hideDoodleView();

    void showBackground();

    void hideBackground();

    void toggleEditToolsMenu(boolean visible);

    void setEditToolsMenuShown(boolean status);

    void updateEditTools();

    void setToolsMenuClickable(boolean clickable);

    void disableItemSelection();

    void showCollageMenu(boolean out);

    void hideCollageMenu(boolean out);

    void hideEditLayout();

    void confirmEditLayout();

    void updateEditLayout(int layout);

    void setEditLayoutSize(int w, int h);

    void showFragment(Class clazz, Bundle bundle, boolean add, boolean allowState);

    void popFragment(Class clazz);

    void showAutoShowFragment();

    boolean isFragmentVisible(Class clazz);

    void onImageDeleted();

    void reloadImagePaths(ArrayList<String> imagePaths);

    /** Redraws the canvas after an item on it changed. */
    void requestRender(int mode);
}
