/*
 * Base class for free-layout presenters. The constructor captures the activity, the container item
 * from the ItemManager singleton, the effect processor from the CollageManager singleton, and the
 * activity's FreeItemView. Subclasses must call prepareFreeItemPanel before touching
 * freeItemPanel. A null activity is tolerated: graphicsHelper stays null, panel preparation fails
 * and applyFreeItem does nothing.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.EffectProcessor;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;

public abstract class FreeItemPresenter<V> extends BasePresenter<V> {
    protected ImageFreeActivity activity;
    /**
     * Filled only by prepareFreeItemPanel; it stays null until that call succeeds.
     */
    protected FreeItemLoader freeItemPanel;
    protected EffectProcessor freeItem;
    protected GridContainerItem graphicsItem;
    protected FreeItemView graphicsHelper;

    public FreeItemPresenter(ImageFreeActivity activity) {
        super();

        this.activity = activity;
        this.graphicsItem = (GridContainerItem) ItemManager.getInstance().containerItem;
        this.freeItem = CollageManager.getInstance().getEffectProcessor();
        this.graphicsHelper = activity != null ? activity.getFreeItemView() : null;
    }

    /**
     * Re-reads the panel from the activity on each call instead of caching it. It returns false
     * when the activity or its panel is null, so callers skip their work.
     */
    protected final boolean prepareFreeItemPanel() {
        if (activity != null) {
            freeItemPanel = activity.getFreeLayoutHelper();
            if (freeItemPanel != null) {
                return true;
            }
        }
        return false;
    }

    protected final GridContainerItem getGraphicsItem() {
        // Re-reads the container only when the field is null. A stale non-null value is kept until
        // refreshGraphicsItem runs.
        if (graphicsItem == null) {
            graphicsItem = (GridContainerItem) ItemManager.getInstance().containerItem;
        }
        return graphicsItem;
    }

    /**
     * Re-reads both the container and the item view unconditionally, for use after the shared
     * container has been replaced.
     */
    public final void refreshGraphicsItem() {
        graphicsItem = (GridContainerItem) ItemManager.getInstance().containerItem;
        graphicsHelper = activity != null ? activity.getFreeItemView() : null;
    }

    public final void applyFreeItem(FreeImageItem freeImageItem) {
        if (activity != null) {
            activity.updateSelectedItem(freeImageItem);
        }
    }

    /**
     * By default back may exit; subclasses override this to undo pending work first.
     */
    public boolean canExitOnBack() {
        return true;
    }
}
