/*
 * Applies background choices to the free-layout collage. It passes colors, picked images, gradient
 * drawables, plain white and blur levels to the panel taken from the activity, and to the effect
 * processor shared through FreeItemPresenter. The color, image and drawable setters call
 * prepareFreeItemPanel first, so they always use the activity's current panel, and they tag the
 * processor before applying. Blur and item changes go through the processor's refresh and then
 * refreshBackground to redraw. Back discards uncommitted processor changes, while cancel commits
 * them.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.model.resource.GradientModel;
import com.jalralin.collagemaker.mvp.freeview.FreeBackgroundView;
import com.jalralin.collagemaker.photoproc.helper.DrawableFactory;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public final class FreeBackgroundPresenter extends FreeItemPresenter {
    /**
     * Tag written to the processor before color, image and drawable changes when it is non-null.
     * The white and blur paths write their own fixed tags instead.
     */
    private String tag;

    public FreeBackgroundPresenter(ImageFreeActivity activity, String tag) {
        super(activity);

        this.tag = tag;
    }

    @Override
    public final void attachView(Object o) {
        // The cast means only a FreeBackgroundView may be attached; any other object throws
        // ClassCastException.
        view = (FreeBackgroundView) o;
    }

    @Override
    public final String getPresenterName() {
        return "FreeBackgroundPresenter";
    }

    /**
     * Only free image items are handled; any other selection is ignored. The item is handed to the
     * processor, refreshed, and then the panel background is invalidated so the new item's
     * background shows.
     */
    public final void onItemChanged(GraphicItem selectedItem) {
        if (ItemUtils.isFreeImage(selectedItem)) {
            freeItem.setFreeItem((FreeImageItem) selectedItem);
            freeItem.refresh();
            refreshBackground();
        }
    }

    /**
     * Switches the processor to background mode 2 under the "Blur" tag. A stored level of -1
     * becomes 1, so entering blur starts at level 1, while a stored level such as 3 is kept. The
     * change is committed at once.
     */
    public final void applyBlurBackground() {
        if (freeItem != null) {
            freeItem.setTag("Blur");
            freeItem.setBackgroundMode(2);
            int blurLevel = freeItem.getBlurLevel();
            if (blurLevel == -1) {
                blurLevel = 1;
            }
            setBackgroundIndex(blurLevel);
            freeItem.commit();
        }
    }

    /**
     * Accepts levels -1 through 4 inclusive. A value such as 5 or -2 is dropped silently, with no
     * refresh.
     */
    public final void setBackgroundIndex(int index) {
        if (index >= -1 && index <= 4) {
            freeItem.setBlurLevel(index);
            freeItem.refresh();
            refreshBackground();
        }
    }

    public final void setBackgroundColor(int color) {
        LogUtils.log("TesterLog-Background", "选取背景色");
        if (prepareFreeItemPanel()) {
            if (tag != null) {
                freeItem.setTag(tag);
            }
            freeItemPanel.applyBackgroundColor(color);
        }
    }

    public final void setBackgroundImage(int index, Uri uri) {
        if (prepareFreeItemPanel()) {
            if (tag != null) {
                freeItem.setTag(tag);
            }
            freeItemPanel.applyBackgroundUri(index, uri);
        }
    }

    public final void setBackgroundDrawable(int resId) {
        // The id is resolved to a model, and the drawable is built from the model's own resource
        // id and type. If either step yields null, the failure is logged and the panel is left
        // untouched. The panel still receives the original id passed in.
        GradientModel model = BackgroundModel.getModelById(resId);
        if (model == null) {
            LogUtils.log("FreeBackgroundPresenter", "processSelectedDrawable failed: model == null");
        } else {
            Drawable drawable = DrawableFactory.createDrawable(model.getResId(), model.getType());
            if (drawable == null) {
                LogUtils.log("FreeBackgroundPresenter", "processSelectedDrawable failed: drawable == null");
            } else if (prepareFreeItemPanel()) {
                if (tag != null) {
                    freeItem.setTag(tag);
                }
                freeItemPanel.applyBackgroundDrawable(resId, drawable);
            }
        }
    }

    /**
     * Uses the fixed "White" tag, ignoring the constructor tag, and commits right after applying
     * so the choice is kept.
     */
    public final void setWhiteBackground() {
        if (prepareFreeItemPanel()) {
            freeItem.setTag("White");
            freeItemPanel.applyBackgroundColor(Color.WHITE);
            freeItem.commit();
        }
    }

    public final void refreshBackground() {
        if (prepareFreeItemPanel()) {
            freeItemPanel.invalidateBackground();
        }
    }

    /**
     * Back resets the processor, which drops uncommitted changes, redraws the background, and
     * always allows exit.
     */
    @Override
    public final boolean canExitOnBack() {
        freeItem.reset();
        freeItem.refresh();
        refreshBackground();
        return true;
    }

    /**
     * Cancel keeps the current changes by committing them, and reports false.
     */
    public final boolean onCancel() {
        freeItem.commit();
        return false;
    }

    @Override
    public final boolean isCloseAllowed() {
        return false;
    }
}
