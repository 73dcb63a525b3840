/*
 * A Path for one brush stroke that also carries its own Paint, its raw input points and a Matrix,
 * which the item classes transform and set on the canvas when drawing. Widths are given in dp and
 * converted to pixels for the paint. Points are smoothed as they arrive. Each new point adds a
 * quadratic curve whose control point is the previous input point and whose end is the midpoint
 * between the two points.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.jalralin.baseutils.utils.DimensionUtils;

import java.util.ArrayList;

public final class DoodleStroke extends Path {

    private Context context;
    private int color = Color.RED;
    private float strokeWidth = 12;
    private int alpha = 255;
    private Matrix matrix;
    private Paint paint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private ArrayList<PointF> points = new ArrayList<PointF>();
    private PointF lastPoint = null;

    public DoodleStroke(Context context) {
        super();
        this.context = context;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, strokeWidth));
        paint.setColor(color);
        paint.setAlpha(alpha);
        matrix = new Matrix();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setColor(int c) {
        color = c;
        paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, strokeWidth));
    }

    /**
     * This only turns erasing on: a transparent color with MULTIPLY gives zero alpha wherever it
     * draws, and passing false leaves the paint unchanged.
     */
    public void setErase(boolean erase) {
        if (erase) {
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public synchronized void addPoint(PointF point) {
        if (points.size() == 0) {
            lastPoint = point;
            moveTo(lastPoint.x, lastPoint.y);
            points.add(point);
        } else {
            float dx = Math.abs(point.x - lastPoint.x);
            float dy = Math.abs(point.y - lastPoint.y);
            // Repeated identical points are skipped; e.g. (0,0), (10,0), (20,10) give moveTo(0,0),
            // quadTo(0,0,5,0), quadTo(10,0,15,5).
            if (dx > 0f || dy > 0f) {
                quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2,
                        (point.y + lastPoint.y) / 2);
                points.add(point);
                lastPoint = point;
            }
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public Paint getPaint() {
        return paint;
    }
}
