package com.jalralin.collagemaker.presenter.image;

import android.graphics.PointF;
import android.graphics.Rect;

import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.LayoutCallback;

/**
 * Presenter of the layout panel: lays the photos out in another template, and sizes the canvas
 * anew when the template asks for another ratio.
 */
public class LayoutPresenter extends BasePresenter2<LayoutCallback> {

    /**
     * Loads the photos again into the template's cells; a view that listens to the grid load is
     * told its progress.
     */
    public void applyTemplate(int index, PointF[][] points) {
        if (gridItems == null || points == null) {
            return;
        }
        gridItems.setSelectedTemplate(index);
        PhotoGridManager.GridLoadListener listener =
                view instanceof PhotoGridManager.GridLoadListener ? (PhotoGridManager.GridLoadListener) view : null;
        PhotoGridManager.getInstance(context).loadPhotoGrid(gridItems.getFilePaths(), points, true, listener);
    }

    public void setRect(Rect rect) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        PhotoGridManager.getInstance(context).applyImageSize(rect.width(), rect.height());
        if (view != null) {
            view.setEditLayoutSize(rect.width(), rect.height());
        }
    }
}
