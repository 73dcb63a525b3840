/*
 * Base class for a movable collage item. It holds an item Matrix and a separate background Matrix,
 * and it keeps dstPoints equal to srcPoints mapped through the item matrix after every translate,
 * scale or rotate call. srcPoints and dstPoints store four corners as x,y pairs at indices 0–7 and
 * a centre at indices 8–9. Hit testing, the centre, size, angle and handle math all read these two
 * arrays. Transform, colour, flip and layout values are written into a shared Bundle by saveState
 * and read back by restoreState, and subclasses extend both methods.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.Arrays;

public abstract class GraphicItem
{

    public boolean selected;
    /**
     * Written by updateRotation; rotateBy sets it back to 0 once its truncated magnitude reaches
     * 360.
     */
    public float rotation;
    public float handleAngle;
    protected int layoutWidth;
    protected int layoutHeight;
    /**
     * Holds values between saveState and restoreState; setState replaces the whole Bundle, so both
     * calls act on whichever Bundle was set last.
     */
    protected Bundle state;
    /**
     * Each transform method post-concatenates onto this matrix, so later calls apply after earlier
     * ones in screen space.
     */
    protected Matrix matrix = new Matrix();
    /**
     * In this class it changes only through rotate, scaleBackground, resetBackgroundMatrix and
     * setBackgroundMatrixValues, and the rotate and scale steps pivot on the origin.
     */
    protected Matrix backgroundMatrix = new Matrix();
    protected double initialScale = 1.0F;
    /**
     * Multiplied only by scaleAround; scaleAt and setMatrix leave it as is, so getWidth and
     * getHeight follow only scaleAround ratios and restored values.
     */
    protected double scale = 1.0F;
    /**
     * addDegree takes a Java remainder, which keeps it within (-360, 360); the matrix rotation
     * methods never change it.
     */
    protected float degree = 0.0F;
    protected boolean visible = true;
    protected boolean interactive = true;
    protected boolean changed = true;
    protected int bgColor;
    /**
     * Untransformed outline, read as edges AB, BC, CD and DA from corners at indices 0–7, with the
     * centre at indices 8–9.
     */
    public float[] srcPoints = new float[10];
    /**
     * srcPoints mapped through matrix; each transform method and contains refresh it, but
     * setMatrix and setMatrixValues do not.
     */
    public float[] dstPoints = new float[10];
    protected boolean vFlip;
    protected boolean hFlip;
    protected Context context;
    private boolean locked;
    protected int itemType = 1;

    /**
     * Starts with a new Bundle, a white background, no flips and the application context; both
     * matrices start as identity.
     */
    public GraphicItem()
    {
        state = new Bundle();
        bgColor = Color.WHITE;
        vFlip = false;
        hFlip = false;
        context = CollageMakerApplication.getAppContext();
    }

    /**
     * The base version ignores both arguments and returns 0.
     */
    public int getMode(int actionId, int motionEvent)
    {
        return 0;
    }

    /**
     * Returns the live matrix, so a caller's change alters this item without refreshing dstPoints.
     */
    public final Matrix getMatrix()
    {
        return matrix;
    }

    /**
     * Stores the given reference as is; dstPoints keep their old values until the next transform
     * call or contains.
     */
    public final void setMatrix(Matrix matrix)
    {
        this.matrix = matrix;
    }

    /**
     * Copies the nine affine entries into a new array, so callers can change the result freely;
     * saveState serialises this array.
     */
    public final float[] getMatrixValues()
    {
        Matrix matrix = this.matrix;
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues;
    }

    public final void setMatrixValues(float[] values)
    {
        matrix.setValues(values);
    }

    public final float[] getBackgroundMatrixValues()
    {
        Matrix matrix = this.backgroundMatrix;
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues;
    }

    public Matrix getBackgroundMatrix()
    {
        return backgroundMatrix;
    }

    public void resetBackgroundMatrix()
    {
        backgroundMatrix.reset();
    }

    /**
     * Matrix.setValues needs the nine-entry layout that getBackgroundMatrixValues produces.
     */
    public final void setBackgroundMatrixValues(float[] values)
    {
        backgroundMatrix.setValues(values);
    }

    public double getInitialScale()
    {
        return initialScale;
    }


    public final float getScale()
    {
        return (float) this.scale;
    }

    public final void setScale(double scale)
    {
        this.scale = scale;
    }


    public final float getDegree()
    {
        return degree;
    }

    /**
     * Adds, then wraps with Java's sign-keeping remainder: 350 + 20 gives 10, and 10 − 30 gives
     * −20. Passing exactly 0 resets degree to 0, and the save flow relies on this to clear
     * rotation.
     */
    public final void addDegree(float degree)
    {
        if (degree != 0)
        {
            this.degree += degree;
            this.degree %= 360f;
        } else
        {
            this.degree = 0;
        }
    }

    public final int getLayoutWidth()
    {
        return layoutWidth;
    }

    /**
     * A non-positive width is still stored, but it is also logged together with a stack trace.
     */
    public void setLayoutWidth(int layoutWidth)
    {
        this.layoutWidth = layoutWidth;
        if (layoutWidth <= 0)
        {
            LogUtils.log("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.dumpStackTrace();
        }
    }

    public final int getLayoutHeight()
    {
        return layoutHeight;
    }

    public void setLayoutHeight(int layoutHeight)
    {
        this.layoutHeight = layoutHeight;
    }

    /**
     * Base items are never active; TimedGraphicItem overrides this with its time window.
     */
    public boolean isActiveAt(long time)
    {
        return false;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    /**
     * draw content
     *
     * @param canvas canvas
     */
    public void drawContent(Canvas canvas)
    {
    }

    /**
     * draw canvas
     *
     * @param canvas canvas
     */
    public abstract void draw(Canvas canvas);

    // draw bitmap in the layer
    public abstract void drawBitmap(Bitmap bitmap);

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final boolean isChanged()
    {
        return changed;
    }

    /**
     * The argument becomes the changed flag, which saveState stores under IsChanged.
     */
    public final void setChanged(boolean broadcast)
    {
        this.changed = broadcast;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    /**
     * Turns the item about its current mapped centre (dstPoints 8–9) and remaps dstPoints; the
     * background matrix turns by the same angle about the origin.
     */
    public void rotate(float degree)
    {
        matrix.postRotate(degree, dstPoints[8], dstPoints[9]);
        matrix.mapPoints(dstPoints, srcPoints);
        backgroundMatrix.postRotate(degree, 0, 0);
    }

    /**
     * Scales about (px, py) without updating scale, so getWidth and getHeight do not see this
     * change, unlike with scaleAround.
     */
    public final void scaleAt(float ratiow, float ratioh, float px, float py)
    {
        matrix.postScale(ratiow, ratioh, px, py);
        matrix.mapPoints(dstPoints, srcPoints);
    }

    public final void scaleBackground(float ratiow, float ratioh)
    {
        backgroundMatrix.postScale(ratiow, ratioh, 0, 0);
    }

    /**
     * Same as rotate, but about any pivot and with the background matrix left alone.
     */
    public void rotateAround(float degree, float px, float py)
    {
        matrix.postRotate(degree, px, py);

        matrix.mapPoints(dstPoints, srcPoints);
    }

    public abstract void release();

    /**
     * scale stays the product of every ratio applied here: starting at 1, ratios 2 and then 0.75
     * leave scale at 1.5, and the matrix is scaled by the same 1.5.
     */
    public void scaleAround(float ratio, float px, float py)
    {
        scale = scale * ratio;

        matrix.postScale(ratio, ratio, px, py);

        matrix.mapPoints(dstPoints, srcPoints);
    }

    public void translate(float dx, float dy)
    {
        matrix.postTranslate(dx, dy);
        matrix.mapPoints(dstPoints, srcPoints);
    }

    /**
     * Reads the mapped centre, which is current only after a transform call or contains has
     * refreshed dstPoints.
     */
    public PointF getCenter()
    {
        return new PointF(dstPoints[8], dstPoints[9]);
    }

    public abstract RectF getBounds();

    /**
     * Same matrix change as rotate, without turning the background matrix.
     */
    public void rotateBy(float degree)
    {
        matrix.postRotate(degree, dstPoints[8], dstPoints[9]);
        matrix.mapPoints(dstPoints, srcPoints);

        if (Math.abs((int) rotation) >= 360)
            rotation = 0;
    }

    /**
     * Stops at the first NaN; an empty array gives false.
     */
    protected boolean hasNaN(float[] array)
    {
        boolean ret = false;

        for (int i = 0; i <array.length; i++)
        {
            if (Float.isNaN(array[i]))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Passes when AP·AB is positive. With A(0,0) and B(10,0), P(3,5) gives 30 and passes, while
     * P(−1,5) gives −10 and fails. A NaN product also passes.
     */
    protected boolean isSameSide(PointF linePointA, PointF linePointB, PointF point)
    {
        boolean ret;

        // <AB,AP> dot product
        double dot = (point.x - linePointA.x) * (linePointB.x - linePointA.x)
                + (point.y - linePointA.y) * (linePointB.y - linePointA.y);

        ret = (dot > 0 || Double.isNaN(dot));

        return ret;
    }


    /**
     * First remaps the corners and replaces dstPoints with the new array, then tests P against
     * edges AB, BC, CD and DA. If any mapped corner is NaN, every point counts as inside.
     */
    public boolean contains(float x, float y)
    {
        boolean ret;

        float[] poly = srcPoints.clone();
        matrix.mapPoints(poly, srcPoints);

        if (hasNaN(poly))
        {
            ret = true;
        } else
        {
            dstPoints = poly;

            PointF A = new PointF(dstPoints[0], dstPoints[1]);
            PointF B = new PointF(dstPoints[2], dstPoints[3]);
            PointF C = new PointF(dstPoints[4], dstPoints[5]);
            PointF D = new PointF(dstPoints[6], dstPoints[7]);

            PointF P = new PointF(x, y);

            boolean ret1 = isSameSide(A, B, P);
            boolean ret2 = isSameSide(B, C, P);
            boolean ret3 = isSameSide(C, D, P);
            boolean ret4 = isSameSide(D, A, P);

            // inside only when the point passes the check against all four edges
            if (ret1 && ret2 && ret3 && ret4)
                ret = true;
            else if (!ret1 && !ret2 && !ret3 && !ret4)
                ret = false;
            else
                ret = false;
        }
        return ret;
    }


    public float distance(float x1, float y1, float x2, float y2)
    {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;

        return (float) Math.sqrt((double) (deltaX * deltaX + deltaY * deltaY));
    }

    /**
     * The untransformed length of AB times scale, truncated: an AB of 200 with scale 1.5 gives
     * 300.
     */
    public int getWidth()
    {
        int w = (int) (distance(srcPoints[0], srcPoints[1], srcPoints[2], srcPoints[3]) * scale);
        return w;
    }

    /**
     * Same as getWidth, but for edge BC.
     */
    public int getHeight()
    {
        int h = (int) (distance(srcPoints[2], srcPoints[3], srcPoints[4], srcPoints[5]) * scale);
        return h;
    }

    /**
     * The mapped AB length divided by the original AB length, so a pure 2× scale gives 2 at any
     * rotation; a zero-length source edge makes the float division give infinity or NaN.
     */
    public float getScaleRatio()
    {
        float a1 = GeometryUtils.getDistance(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3]);
        float a2 = GeometryUtils.getDistance(srcPoints[0], srcPoints[1], srcPoints[2], srcPoints[3]);
        return (a1 / a2);
    }

    /**
     * acos of the normalised dot product of AB before and after the transform gives only 0–180.
     * When the mapped edge points up on screen (negative y) with nonzero x, the result becomes 360
     * minus that angle. Example: a source AB of (1,0) mapped to (1,−1) gives acos(0.707) = 45,
     * then 315.
     */
    public final float getAngle()
    {
        float angle;
        PointF srcA = new PointF(srcPoints[0], srcPoints[1]);
        PointF srcB = new PointF(srcPoints[2], srcPoints[3]);
        PointF dstA = new PointF(dstPoints[0], dstPoints[1]);
        PointF dstB = new PointF(dstPoints[2], dstPoints[3]);

        PointF v1 = new PointF(srcB.x - srcA.x, srcB.y - srcA.y);
        PointF v2 = new PointF(dstB.x - dstA.x, dstB.y - dstA.y);

        float dot = v1.x * v2.x + v1.y * v2.y;
        float a = v1.length();
        float b = v2.length();

        angle = (float) Math.toDegrees(Math.acos(dot / (a * b)));
        float tx = dstB.x - dstA.x;
        float ty = dstB.y - dstA.y;
        if (tx < 0 && ty < 0)
            angle = 360 - angle;
        else if (tx > 0 && ty < 0)
            angle = 360 - angle;
        return angle;
    }

    /**
     * Takes the vector from the mapped centre to corner C, negating y so that up on screen is
     * positive, and stores its GeometryUtils angle in rotation.
     */
    public final float updateRotation()
    {
        PointF center = getCenter();
        PointF p = new PointF(dstPoints[4] - center.x, center.y - dstPoints[5]);
        rotation = GeometryUtils.calculateAngle(p);
        return rotation;
    }

    /**
     * The handle is the midpoint of mapped edge BC; its offset from the mapped centre, with y
     * negated, gives handleAngle.
     */
    public final float updateHandleAngle()
    {
        PointF handle = new PointF((dstPoints[2] + dstPoints[4]) / 2, (dstPoints[3] + dstPoints[5]) / 2);
        PointF p = new PointF(handle.x - dstPoints[8], dstPoints[9] - handle.y);
        handleAngle = GeometryUtils.calculateAngle(p);
        return handleAngle;
    }

    /**
     * Both matrices are stored as Arrays.toString text such as "[1.0, 0.0, ...]", which
     * restoreState parses back; the keys used here must match the ones read there.
     */
    public void saveState()
    {
        state.putBoolean("IsChanged", changed);
        float[] matrixValues = getMatrixValues();
        state.putString("Matrix", Arrays.toString(matrixValues));
        state.putDouble("Scale", scale);
        state.putFloat("Degree", degree);
        state.putInt("BGColor", bgColor);
        state.putInt("LayoutWidth", layoutWidth);
        state.putInt("LayoutHeight", layoutHeight);
        float[] bgMimages = getBackgroundMatrixValues();
        state.putString("BackgroundMatrix", Arrays.toString(bgMimages));
        state.putBoolean("IsVFlip", vFlip);
        state.putBoolean("IsHFlip", hFlip);
        state.putBoolean("IsSelected", selected);
    }

    /**
     * Reads the Bundle that saveState filled, or one supplied through setState. IsChanged,
     * LayoutWidth and LayoutHeight fall back to false and 0 when missing; the other keys have
     * explicit defaults. locked, visible, interactive and the point arrays are not in the Bundle
     * and keep their current values.
     */
    public void restoreState()
    {
        changed = state.getBoolean("IsChanged");
        // Needs nine values, matching the text that saveState wrote.
        setMatrixValues(DimensionUtils.parseFloatArray(state
                .getString("Matrix")));
        scale = state.getDouble("Scale", 1);
        degree = state.getFloat("Degree", 0);
        bgColor = state.getInt("BGColor", Color.WHITE);
        layoutWidth = state.getInt("LayoutWidth");
        // Repeats the logging in setLayoutWidth, because this path assigns the field directly.
        if (layoutWidth <= 0)
        {
            LogUtils.log("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.dumpStackTrace();
        }
        layoutHeight = state.getInt("LayoutHeight");
        String bgs = state.getString("BackgroundMatrix");
        float[] backgroundMatrixValue = DimensionUtils.parseFloatArray(bgs);
        setBackgroundMatrixValues(backgroundMatrixValue);
        vFlip = state.getBoolean("IsVFlip", false);
        hFlip = state.getBoolean("IsHFlip", false);
        selected = state.getBoolean("IsSelected", false);
    }

    public final boolean isVFlip()
    {
        return vFlip;
    }

    public final void setVFlip(boolean isFlip)
    {
        this.vFlip = isFlip;
    }

    public final boolean isHFlip()
    {
        return hFlip;
    }

    public void setHFlip(boolean flip)
    {
        hFlip = flip;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public final void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public Bundle getState()
    {
        return state;
    }

    /**
     * Later saveState and restoreState calls use the new Bundle.
     */
    public void setState(Bundle mState)
    {
        this.state = mState;
    }

    public final int getItemType()
    {
        return itemType;
    }

    public final void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

}
