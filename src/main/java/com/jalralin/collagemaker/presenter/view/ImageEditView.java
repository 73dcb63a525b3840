/*
 * Commands the grid editor's host screen answers: showing and hiding its panels (item view, doodle
 * view, collage menu, background, edit layout, edit tools), making its controls clickable or not,
 * queries about the tattoo panel and about fragments by class, fragment navigation by class, and
 * notices after an image is deleted, paths reload or a text item changes. Unlike the panel views
 * here, it does not extend AttachView, so it carries no presenter type.
 */
package com.jalralin.collagemaker.presenter.view;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;

/**
 * View of ImageEditPresenter: the grid editor's host commands.
 */
public interface ImageEditView {
    void setLayoutMode(int mode);

    View getSwapOverlapView();

    boolean isTattooEditing();

    boolean isTattooMode();

    boolean isTattooFragmentShowing();

    boolean isTattooPanelShowing();

    float getPreferenceFloat();

    void showSwapToast();

    void hideSwapToast();

    void updateTextItem(TextItem textItem);

    void showAutoShowFragment();

    void showItemView();

    void hideItemView();

    void setItemViewLocked(boolean locked);

    void showDoodleView();

    void hideDoodleView();

    void toggleEditToolsMenu(boolean flag);

    void hideKeyboard();

    void postLayoutEvent(int layout);

    void refreshTextFragment();

    void disableItemSelection();

    void showCollageMenu(boolean showSaveInstance);

    void hideCollageMenu(boolean deselectItems);

    void updateEditTools();

    void setBackAndSaveClickable(boolean clickable);

    void setToolsMenuClickable(boolean clickable);

    void hideEditLayout();

    void updateEditLayout(int mode);

    boolean isProgressShowing();

    void confirmEditLayout();

    void setEditLayoutSize(int width, int height);

    void addItemView(GraphicItem item);

    void showEditLayoutPanel();

    void showBackground();

    void hideBackground();

    void setRatioAndBgVisible(boolean visible);

    void setEditToolsMode(int mode);

    void setEditToolsVisible(boolean visible);

    void showFragment(Class effectClass, Bundle bundle, boolean replace, boolean forceReplace);

    void popFragment(Class effectClass);

    boolean isFragmentVisible(Class effectClass);

    boolean isFragmentActive(Class cls);

    void onImageDeleted();

    void reloadImagePaths(ArrayList<String> paths);

    void refreshLayoutAndBorderFragments();

    void cropSelectedImage();

    void updateInsideFillButton(int fillMode);
}
