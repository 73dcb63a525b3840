/*
 * Applies a border-size slider to every free image item. The progress value is saved in
 * preferences under "FreeBorderProgress" and turned into a ratio of progress/100. That ratio is
 * set on each item, and then the view redraws once.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.freeview.FreeBorderView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public final class FreeBorderPresenter extends FreeItemPresenter<FreeBorderView> {
    public FreeBorderPresenter(ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public final boolean isCloseAllowed() {
        return false;
    }

    public final void setBorderProgress(int progress) {
        // Nothing is saved or applied while the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        AppPreferences.getPreferences(context).edit().putInt("FreeBorderProgress", progress).apply();
        // For example, progress 35 gives a ratio of 0.35 for every item.
        float sizeRatio = progress / 100f;
        for (FreeImageItem item : ItemUtils.getFreeItems()) {
            item.setSizeRatio(sizeRatio);
        }
        view.refreshView();
    }

    @Override
    public final String getPresenterName() {
        return "FreeBorderPresenter";
    }
}
