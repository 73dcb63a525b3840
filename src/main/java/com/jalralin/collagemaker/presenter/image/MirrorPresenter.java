package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.mvp.view.MirrorView3;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;

/**
 * Presenter of the 3D mirror panel: effect n mirrors the photo and lays mask n over it.
 */
public class MirrorPresenter extends BasePresenter2<MirrorView3> {

    public void applyMirror3D(int effect) {
        if (gridItems == null || effect < 0) {
            return;
        }
        MirrorImageItem mirrorItem = gridItems.getMirrorItem();
        mirrorItem.setMirrored(true);
        mirrorItem.applyEffect(effect, true);
        if (view != null) {
            view.requestRender(15);
        }
    }
}
