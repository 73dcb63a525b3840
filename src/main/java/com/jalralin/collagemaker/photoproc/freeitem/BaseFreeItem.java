package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/**
 * An item of the free canvas. Its placement is kept as numbers (scale, rotation, translation,
 * flips) from which the subclass rebuilds matrix on every draw; mappedPoints then holds the nine
 * outline points (corners, edge midpoints, center at 16/17) on the canvas.
 */
public abstract class BaseFreeItem extends GraphicItem {
    /** Raw angle of the rotate gesture; rotation is what is shown after snapping. */
    public float angle;
    /** Canvas size the item is placed on. */
    public int canvasWidth;
    public int canvasHeight;
    protected float scale = 1.0f;
    protected float zoom = 1.0f;
    protected float translateX;
    protected float translateY;
    protected float savedTranslateX;
    protected float savedTranslateY;
    protected float boundsOffsetX;
    protected float boundsOffsetY;
    protected float baseWidth;
    protected float maxWidth;
    protected float maxHeight;
    protected float touchX;
    protected float touchY;
    protected int filterIndex;
    protected PointF pointA = new PointF();
    protected PointF pointB = new PointF();
    protected PointF pointC = new PointF();
    protected float[] originalPoints = new float[18];
    protected float[] mappedPoints = new float[18];
    protected Matrix scaleMatrix = new Matrix();
    /** Layout scale the user's zoom is relative to; -1 until the first layout. */
    public float lastScale = -1.0f;
    public float rotationOffset;
    public boolean needsReload;
    public boolean locked;
    public boolean snapPending;
    public boolean translationPending;
    protected boolean justShown;
    protected boolean wasVisible;

    public abstract BaseFreeItem copy();

    @Override
    public abstract PointF getCenter();

    public abstract RectF getTouchRect();

    public abstract boolean shouldUpdate(long time);

    @Override
    public abstract float getScaleRatio();

    public abstract void moveBy(float dx, float dy);

    public abstract void onBitmapChanged(Bitmap bitmap);

    public abstract void onScale(float factor, float pivotX, float pivotY);

    public abstract void onTouchEnd();

    @Override
    public abstract void rotate(float degrees);

    public abstract void saveTranslation();

    public final void translateBy(float dx, float dy) {
        moveBy(dx, dy);
    }

    /** Photos on the free canvas are shown all the time. */
    @Override
    public boolean isActiveAt(long time) {
        return true;
    }

    @Override
    public void rotateBy(float degree) {
        rotation += degree;
    }

    /** Hit test against the outline as last drawn (corners 0, 4, 8 and 12 of mappedPoints). */
    @Override
    public boolean contains(float x, float y) {
        int[] corners = {0, 4, 8, 12, 16};
        for (int i = 0; i < corners.length; i++) {
            srcPoints[2 * i] = originalPoints[corners[i]];
            srcPoints[2 * i + 1] = originalPoints[corners[i] + 1];
        }
        return super.contains(x, y);
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        draw(new Canvas(bitmap));
    }

    @Override
    public void release() {
    }

    @Override
    public RectF getBounds() {
        return getTouchRect();
    }

    public final PointF getPointA() {
        return pointA;
    }

    public final PointF getPointB() {
        return pointB;
    }

    public final PointF getPointC() {
        return pointC;
    }

    public final boolean isFlippedX() {
        return hFlip;
    }

    public final boolean isFlippedY() {
        return vFlip;
    }
}
