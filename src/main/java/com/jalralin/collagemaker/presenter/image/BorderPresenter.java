package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.imageview.BorderView;

/**
 * Presenter of the border panel: the corner rounding, the spacing between the cells and, for
 * templates of mask cells, their size. Each change lays the cells out again.
 */
public class BorderPresenter extends BasePresenter2<BorderView> {

    /**
     * The corner rounding, 0 to 1.
     */
    public void setBorderLevel(float level) {
        ItemUtils.setBorderLevel(context, level);
        relayout();
    }

    /**
     * The spacing slider's progress (0 to 100) times scale percent of the canvas at 100.
     */
    public void setSpace(int progress, float scale) {
        ItemUtils.setSpace(context, progress * scale / 100.0f);
        relayout();
    }

    public void setSpaceScale(float scale) {
        ItemUtils.setSpaceScale(context, scale);
        relayout();
    }

    private void relayout() {
        if (gridItems != null) {
            gridItems.adjustItemsBorder(gridItems.getBorderPercentage(), gridItems.getRadiusPercentage(),
                    gridItems.getAbnormityPercentage());
            if (view != null) {
                view.requestRender(15);
            }
        }
    }
}
