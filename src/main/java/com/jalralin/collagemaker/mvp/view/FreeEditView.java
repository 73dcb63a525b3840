/*
 * Commands the free layout's presenter sends to its host: redraw the canvas, show or hide menus
 * and fragments, drive the text editor and keyboard, and react when photos are deleted, reloaded
 * or sent to cropping; the interface keeps no state.
 */
package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * View of FreeEditPresenter: the free layout editor's host commands.
 */
public interface FreeEditView {
    void refreshFreeView();

    void updateFreeView();

    void showMenu();

    void hideMenu(boolean isSelect);

    void showFragment(Class fragment, Bundle bundle, boolean stackBack, boolean allowStateLoss);

    void showFragmentOrClear(Class fragment);

    boolean isFragmentShowing(Class cls);

    void showTextEditor();

    void hideTextFragment();

    void onKeyboardToggled(boolean flag);

    void hideKeyboard();

    void setEditToolClickable(boolean enabled);

    void onImageDeleted();

    void onImagesReloaded(ArrayList<String> noDeletePaths);

    void openCropActivity();
}
