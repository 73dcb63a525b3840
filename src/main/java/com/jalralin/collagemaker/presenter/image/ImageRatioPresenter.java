/*
 * Applies a canvas aspect ratio to the collage and keeps the ratio helper's display rectangle in
 * step with it. A rect change while the grid shows its original source forces position mode 1,
 * both on the presenter and in preferences, before the rect is stored and the view moves to state
 * 3.
 */
package com.jalralin.collagemaker.presenter.image;

import android.graphics.Rect;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.helper.RectHelper;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.RatioView;

public final class ImageRatioPresenter extends BasePresenter2<RatioView>
    implements RectHelper.OnRectChangedListener
{

    public ImageRatioPresenter()
    {
    }

    @Override
    public final void onRectChanged(Rect rect)
    {
        // Mode 1 is stored in preferences as well as on the presenter, so the choice outlives this
        // screen.
        if(ItemUtils.hasGridContainer() && ItemUtils.isGridSourceOriginal())
        {
            setPositionMode(1);
            AppPreferences.setImagePositionMode(context, 1);
        }
        ratioHelper.setDisplayRect(rect);
        view.setState(3);
    }

    @Override
    public final boolean checkReady()
    {
        return super.checkReady();
    }

    @Override
    public final String getName()
    {
        return "ImageRatioPresenter";
    }

    /**
     * Returns false and changes nothing when ratio is negative. Otherwise mode 7 is reapplied only
     * when a grid container exists, the ratio is set on the items, the display rect is fitted into
     * rect with a 30 dp margin, and the view is refreshed.
     */
    public final boolean restorePosition(int positionMode, float ratio, Rect rect)
    {
        boolean flag = false;
        if(ratio >= 0.0F)
        {
            LogUtils.debug("ImageRatioPresenter", (new StringBuilder("Restore position mode=")).append(positionMode).append(", ratio=").append(ratio).toString());
            if(ItemUtils.hasGridContainer() && positionMode == 7)
            {
                setPositionMode(7);
                AppPreferences.setImagePositionMode(context, 7);
            }
            ItemUtils.setRatio(context, ratio, ItemUtils.hasGridContainer());
            ratioHelper.setDisplayRect(ViewUtils.fitRect(rect, ratio, DimensionUtils.dpToPx(context, 30F)));
            view.refresh();
            flag = true;
        }
        return flag;
    }
}
