/*
 * Drives the doodle item that ItemManager holds in its doodleItem field. Each action looks that
 * item up afresh and does nothing when the field holds no DoodleItem; otherwise it changes the
 * item and asks the view to redraw the doodle view.
 */
package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.DoodleCallback;

/**
 * Presenter of ImageDoodleFragment: brush or eraser, undo and redo of the strokes drawn since the
 * doodle editor opened, and cancel, which drops them.
 */
public final class ImageDoodlePresenter extends BasePresenter2<DoodleCallback> {

    /**
     * Null when the field is empty or holds another kind of item, so callers need only a null
     * check.
     */
    private static DoodleItem getDoodleItem() {
        GraphicItem item = ItemManager.getInstance().doodleItem;
        return item instanceof DoodleItem ? (DoodleItem) item : null;
    }

    /** The next strokes erase instead of painting. */
    public static void setEraserEnabled(boolean enabled) {
        DoodleItem doodleItem = getDoodleItem();
        if (doodleItem != null) {
            doodleItem.setErase(enabled);
        }
    }

    public void undo() {
        DoodleItem doodleItem = getDoodleItem();
        if (doodleItem != null) {
            doodleItem.undo();
            invalidate();
        }
    }

    public void redo() {
        DoodleItem doodleItem = getDoodleItem();
        if (doodleItem != null) {
            doodleItem.redo();
            invalidate();
        }
    }

    /**
     * The item is released, then the doodle view is redrawn, the same sequence that undo and redo
     * follow.
     */
    public void cancel() {
        DoodleItem doodleItem = getDoodleItem();
        if (doodleItem != null) {
            doodleItem.release();
            invalidate();
        }
    }

    private void invalidate() {
        // Skipped when no view is attached.
        if (view != null) {
            view.invalidateDoodleView();
        }
    }

    @Override
    public String getName() {
        return "ImageDoodlePresenter";
    }
}
