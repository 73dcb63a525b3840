/*
 * Fixes the lifecycle order for its subclasses: each overridden callback runs the superclass step
 * first and then the subclass hook. The grid container is read from the shared ItemManager only
 * once, in the constructor, so a presenter built before the grid exists keeps null and reports
 * isReady false.
 */
package com.jalralin.collagemaker.presenter.base;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.helper.DisplayManager;

/**
 * Base of the grid editor's panel presenters. It holds the grid container item, the attached view
 * (as frameView) and the display manager that takes the preview rect, and hands the lifecycle on to
 * the hooks its subclasses override (onIntent, saveState, restoreState).
 */
public abstract class BasePresenter2<V> extends BasePresenter<V> {
    protected GridContainerItem gridItems;
    protected DisplayManager ratioHelper;
    protected V frameView;

    public BasePresenter2() {
        // A container set in ItemManager later is not seen by this presenter.
        gridItems = (GridContainerItem) ItemManager.getInstance().containerItem;
        // The display manager is a singleton, so every presenter shares one preview rect.
        ratioHelper = DisplayManager.getInstance(context);
    }

    @Override
    public void attachView(Object view) {
        super.attachView(view);
        // Has to follow super.attachView, which sets the view field copied here.
        frameView = this.view;
    }

    @Override
    public boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(intent, arguments, savedInstanceState);
        // The value returned is onIntent's, which is true unless a subclass overrides it.
        return onIntent(intent, arguments, savedInstanceState);
    }

    public boolean onIntent(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        restoreState(savedState);
    }

    public void saveState(Bundle outState) {
    }

    public void restoreState(Bundle savedState) {
    }

    protected final boolean hasContainerItem() {
        return gridItems != null;
    }

    public boolean isReady() {
        return hasContainerItem();
    }

    public boolean checkReady() {
        // Defers to isReady, so a subclass that overrides isReady also changes this.
        return isReady();
    }

    protected final void setPositionMode(int mode) {
        // Does nothing when there is no container.
        if (gridItems != null) {
            gridItems.setPositionMode(mode);
        }
    }

    @Override
    public String getPresenterName() {
        // Goes through getName and getTag, so a subclass can override either to rename itself.
        return getName();
    }

    public String getName() {
        return getTag();
    }

    public String getTag() {
        return super.getPresenterName();
    }
}
