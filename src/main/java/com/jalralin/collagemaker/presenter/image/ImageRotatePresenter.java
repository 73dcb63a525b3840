package com.jalralin.collagemaker.presenter.image;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.RotateView;

/**
 * Presenter of the rotate panel: turns, moves and zooms the photo of the selected cell inside
 * the cell. Zooming stops at a quarter and at four times the photo's size fitted in the cell.
 */
public class ImageRotatePresenter extends BasePresenter2<RotateView> {
    private static final float MIN_ZOOM = 0.25f;
    private static final float MAX_ZOOM = 4.0f;

    private GridImageItem getCell() {
        return gridItems != null ? gridItems.getSelectedItem() : null;
    }

    public void rotate(float degree) {
        GridImageItem cell = getCell();
        if (cell != null) {
            cell.rotate(degree);
            cell.addDegree(degree);
            render();
        }
    }

    public void translate(float dx, float dy) {
        GridImageItem cell = getCell();
        if (cell != null) {
            cell.translate(dx, dy);
            render();
        }
    }

    public void scale(float factor) {
        GridImageItem cell = getCell();
        if (cell != null) {
            float zoom = getZoom(cell) * factor;
            if (zoom >= MIN_ZOOM && zoom <= MAX_ZOOM) {
                cell.scaleAround(factor, cell.dstPoints[8], cell.dstPoints[9]);
            }
            render();
        }
    }

    /**
     * Back to the photo as the layout placed it, unturned.
     */
    public void reset() {
        GridImageItem cell = getCell();
        if (cell != null) {
            cell.addDegree(0);
            cell.resetMatrixAndMap();
            render();
        }
    }

    /**
     * The panel closes: the cell keeps its place and counts as changed.
     */
    public void release() {
        GridImageItem cell = getCell();
        if (cell != null) {
            cell.setChanged(true);
        }
    }

    /**
     * The photo's size now over its size fitted in the cell.
     */
    private static float getZoom(GridImageItem cell) {
        float laidOut = (float) cell.getInitialScale();
        float now = cell.getMatrix().mapRadius(1.0f);
        return laidOut > 0 ? now / laidOut : 1.0f;
    }

    private void render() {
        if (view != null) {
            GridImageItem cell = getCell();
            if (cell != null) {
                float zoom = getZoom(cell);
                view.setZoomInEnabled(zoom * 1.05f <= MAX_ZOOM);
                view.setZoomOutEnabled(zoom / 1.05f >= MIN_ZOOM);
            }
            view.requestRender(15);
        }
    }
}
