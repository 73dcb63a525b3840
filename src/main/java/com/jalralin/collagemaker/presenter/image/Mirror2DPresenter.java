package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.mvp.view.MirrorView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;

/**
 * Presenter of the 2D mirror panel: mode n shows the photo in the mirror arrangement n (0 the
 * photo alone, then halves, rows, thirds and quarters mirrored).
 */
public class Mirror2DPresenter extends BasePresenter2<MirrorView2> {

    public void selectMode(int mode) {
        if (gridItems == null) {
            return;
        }
        MirrorImageItem mirrorItem = gridItems.getMirrorItem();
        mirrorItem.setMirrored(mode != 0);
        mirrorItem.applyEffect(mode, false);
        if (view != null) {
            view.requestRender(15);
        }
    }
}
