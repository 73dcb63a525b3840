/*
 * Presenter for the grid screen with no view type of its own; it only names itself and leaves
 * readiness to BasePresenter2.
 */
package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.presenter.base.BasePresenter2;

public final class ImageGridPresenter extends BasePresenter2<Object>
{

    public ImageGridPresenter()
    {
    }

    @Override
    public final boolean checkReady()
    {
        return super.checkReady();
    }

    @Override
    public final String getName()
    {
        return "ImageGridPresenter";
    }
}
