/*
 * Presenter for the mirror screen: on receiving its intent it switches mirroring on for the items
 * through ItemUtils and puts the view in state 1. Everything else is inherited from
 * BasePresenter2.
 */
package com.jalralin.collagemaker.presenter.image;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.MirrorView;

public final class ImageMirrorPresenter extends BasePresenter2<MirrorView>
{

    public ImageMirrorPresenter()
    {
    }

    @Override
    public final boolean onIntent(Intent intent, Bundle arguments, Bundle savedInstanceState)
    {
        super.onIntent(intent, arguments, savedInstanceState);
        // Mirroring is enabled before the view state changes, so the view's state 1 reflects the
        // mirrored items.
        ItemUtils.setMirrorEnabled(true);
        view.setState(1);
        return true;
    }

    @Override
    public final boolean checkReady()
    {
        return super.checkReady();
    }

    @Override
    public final String getName()
    {
        return "ImageMirrorPresenter";
    }
}
