/*
 * Draws a blurred copy of a grid image cell at 75% opacity, built from an existing GridImageItem
 * by copyFromGridItem and clipped to the cell's scaled shape bounds. It takes no touches, since
 * contains is always false, and translate moves its clip path and bounds together with the image.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ShareUtils;

public final class TranslucentImageItem extends GridImageItem {

    /**
     * Radius-10 normal blur, set as the bitmap paint's mask filter at draw time.
     */
    private BlurMaskFilter blurFilter;
    /**
     * The cell's shape bounds, scaled in place by getScaledBounds and shifted by translate.
     */
    private final RectF rectBounds = new RectF();

    public TranslucentImageItem() {
        super();
        blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    protected Path buildOutlinePath() {
        // The outline is the clip path itself.
        return clipPath;
    }

    @Override
    public RectF getScaledBounds() {
        // Scales only when flagged, then clears the flag so repeated calls do not compound. For
        // example, zoomScale 1.2 about (500, 500) turns 0..1000 into -100..1100.
        if (scaleChanged) {
            scaleChanged = false;

            RectF scaledBounds = new RectF();
            float centerX = layoutWidth2 / 2.0f;
            float centerY = layoutHeight2 / 2.0f;

            Matrix tmpMatrix = new Matrix();
            scaleOutline(zoomScale, centerX, centerY);
            tmpMatrix.postScale(zoomScale, zoomScale, centerX, centerY);
            tmpMatrix.mapRect(scaledBounds, rectBounds);
            rectBounds.set(scaledBounds);
        }
        return rectBounds;
    }

    /**
     * Copies from a GridImageItem.
     */
    public static TranslucentImageItem copyFromGridItem(GridImageItem layout) {
        if (layout == null) {
            LogUtils.log("TranslucentImageItem", "gridImageItem is null, and return");
            // A null source yields null.
            return null;
        }

        TranslucentImageItem item = new TranslucentImageItem();

        // A new Matrix, so later moves of this item do not affect the source.
        item.matrix = new Matrix(layout.getMatrix());
        item.scale = layout.getScale();
        item.degree = layout.getDegree();

        item.layoutWidth = layout.getLayoutWidth();
        item.layoutHeight = layout.getLayoutHeight();

        item.selected = layout.selected;
        item.setInteractive(layout.isInteractive());
        item.srcPoints = DimensionUtils.copyArray(layout.srcPoints);
        item.dstPoints = DimensionUtils.copyArray(layout.dstPoints);
        item.fileUri = layout.fileUri;
        item.gpuFilter = layout.getGpuFilter();
        item.cropFilter = layout.getCropFilter();
        item.filterChain.setBitmap(layout.getBaseBitmap());
        item.filterChain.setSourceBitmap(layout.getBaseBitmap());
        item.zoomScale = layout.zoomScale;
        item.positionMode = layout.getPositionMode();
        item.scaleChanged = layout.scaleChanged;
        // The viewport is cloned and the clip path copied so that edits here stay independent of
        // the source.
        item.layout = (PolygonViewPort) layout.getLayout().clone();
        item.clipPath = new Path(layout.clipPath);
        // rectBounds starts from the unscaled shape bounds; getScaledBounds scales it if
        // scaleChanged was copied as true.
        item.rectBounds.set(layout.layout.getShapeBounds());
        item.index = layout.getIndex();
        item.highlighted = false;
        item.dirty = layout.isDirty();

        item.targetWidth = layout.getTargetWidth();
        item.targetHeight = layout.getTargetHeight();
        item.layoutWidth2 = layout.getLayoutWidth2();
        item.layoutHeight2 = layout.getLayoutHeight2();
        item.imageWidth2 = layout.getImageWidth2();
        item.imageHeight2 = layout.getImageHeight2();

        // Moves the image center onto the center of the scaled grid bounds.
        float[] tmp;
        if (!ItemUtils.isGridImage(layout)) {
            tmp = null;
        } else {
            RectF bounds = layout.getScaledBounds();
            if (bounds == null) {
                tmp = null;
            } else {
                // The offset moves the image center onto the bounds center: bounds center (540,
                // 400) and image center (500, 420) give (40, -20).
                tmp = new float[]{bounds.centerX() - layout.dstPoints[8],
                        bounds.centerY() - layout.dstPoints[9]};
            }
        }
        item.getMatrix().postTranslate(tmp[0], tmp[1]);

        return item;
    }

    @Override
    public boolean contains(float x, float y) {
        // Not allow user operate on this item.
        return false;
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        clipPath.offset(dx, dy);
        rectBounds.offset(dx, dy);
    }

    @Override
    public void draw(Canvas canvas) {

        // Holds the lock on the GridImageItem class object, so this runs exclusively of any other
        // block locking that same object.
        synchronized (GridImageItem.class) {
            // Draws nothing when the filter chain has no valid bitmap.
            if (!BitmapUtils.isValid(filterChain.getBitmap())) {
                return;
            }
            // Clears the canvas to transparent
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            }

            canvas.save();
            // Limits the blurred image to the cell's scaled bounds.
            canvas.clipRect(getScaledBounds());
            try {
                // 255 * 3 / 4 is 191 in integer math.
                bitmapPaint.setAlpha(255 * 3 / 4);
                bitmapPaint.setMaskFilter(blurFilter);
                canvas.drawBitmap(filterChain.getBitmap(), matrix, bitmapPaint);
            } catch (Exception e) {
                // Failures are reported, and the canvas is still restored afterwards.
                ShareUtils.reportException(e);
            }
            canvas.restore();
        }
    }
}
