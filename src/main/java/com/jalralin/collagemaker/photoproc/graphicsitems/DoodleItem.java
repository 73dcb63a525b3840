/*
 * Holds freehand doodle strokes drawn over the whole layout and renders them to the screen or to
 * an output bitmap. startStroke opens a stroke with the current color, width and erase flag, and
 * addPoint grows the newest one. finishStroke moves the whole open batch into archivedStrokes and
 * empties the redo list. undo and redo only move strokes between the open batch and redoStrokes,
 * so archived batches cannot be undone. Each stroke keeps its own matrix: transform edits all of
 * them, and draw and drawBitmap set each one on the canvas before drawing.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.Tracer;

import java.util.ArrayList;
import java.util.List;

public final class DoodleItem extends GraphicItem {

    private int color = Color.RED;
    private float strokeWidth = 12;
    private boolean erase = false;

    private List<DoodleStroke> strokes = new ArrayList<DoodleStroke>();
    private List<DoodleStroke> redoStrokes = new ArrayList<DoodleStroke>();
    private List<List<DoodleStroke>> archivedStrokes = new ArrayList<>();

    /**
     * The open list is copied before it is cleared, because archivedStrokes must keep its own list
     * and not the one that is about to be emptied. The erase flag is reset here, so erase mode has
     * to be set again for the next batch.
     */
    public void finishStroke() {
        erase = false;
        List<DoodleStroke> stroke = new ArrayList<>(strokes);
        archivedStrokes.add(stroke);
        strokes.clear();
        redoStrokes.clear();
    }
    /**
     * The stroke gets a moveTo but records no point yet; the first addPoint records its point and
     * moves there again.
     */
    public void startStroke(float x, float y) {
        DoodleStroke stroke = new DoodleStroke(context);
        stroke.moveTo(x, y);
        stroke.setColor(color);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setErase(erase);
        strokes.add(stroke);
    }

    public DoodleStroke getLastStroke() {
        if (strokes.size() > 0) {
            return strokes.get(strokes.size() - 1);
        }
        return null;
    }

    /**
     * Returns -1 when no stroke is open, else the number left; e.g. with 3 open strokes the newest
     * goes to redoStrokes and 2 is returned.
     */
    public int undo() {
        int count = -1;
        if (strokes != null && strokes.size() > 0) {
            DoodleStroke stroke = strokes.remove(strokes.size() - 1);
            if (redoStrokes != null) {
                redoStrokes.add(stroke);
            }
            count = strokes.size();
        }
        return count;
    }

    /**
     * Puts the most recently undone stroke back and returns how many are still redoable; an empty
     * redo list changes nothing and returns 0.
     */
    public int redo() {
        if (redoStrokes.size() < 0) {
            return redoStrokes.size();
        }
        if (redoStrokes != null && redoStrokes.size() > 0) {
            DoodleStroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
            strokes.add(stroke);
        }
        return redoStrokes.size();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    /**
     * Corner x,y pairs clockwise from top-left, then the center; e.g. a 600x400 layout gives
     * (0,0), (600,0), (600,400), (0,400) and center (300,200).
     */
    public boolean updateCorners() {
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = srcPoints[0] + layoutWidth;
        srcPoints[3] = 0;
        srcPoints[4] = srcPoints[0] + layoutWidth;
        srcPoints[5] = srcPoints[1] + layoutHeight;
        srcPoints[6] = 0;
        srcPoints[7] = srcPoints[1] + layoutHeight;
        srcPoints[8] = srcPoints[0] + layoutWidth / 2;
        srcPoints[9] = srcPoints[1] + layoutHeight / 2;
        return true;
    }

    @Override
    public boolean isActiveAt(long time) {
        return true;
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    public synchronized void addPoint(PointF point) {
        if (getLastStroke() != null) {
            getLastStroke().addPoint(point);
        }
    }

    /**
     * Draws a filled dot at each end and then the path outline with the stroke's own paint; the
     * paint is left in whichever style was set last.
     */
    private static void drawStroke(Canvas canvas, DoodleStroke path) {
        ArrayList<PointF> points = path.getPoints();
        Paint paint = path.getPaint();
        if (points.size() > 1) {
            PointF start = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);

            // The path built by DoodleStroke.addPoint stops at the midpoint of the last two
            // points, so the end cap goes there; e.g. last points (10,0) and (20,10) put it at
            // (15,5).
            PointF endPoint0 = points.get(points.size() - 1);
            PointF endPoint1 = points.get(points.size() - 2);
            float endx = (endPoint0.x + endPoint1.x) / 2;
            float endy = (endPoint0.y + endPoint1.y) / 2;
            canvas.drawCircle(endx, endy, paint.getStrokeWidth() / 2, paint);

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        } else if (points.size() == 1) {
            PointF start = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);

            canvas.drawPath(path, paint);
        }
    }

    /**
     * Translation is posted before the scale about (px,py); e.g. tx=10, sx=2, px=0 moves x=5 to 15
     * and then to 30.
     */
    public void transform(float tx, float ty, float sx, float sy, float px, float py) {
        for (List<DoodleStroke> strokes: archivedStrokes) {
            for (DoodleStroke stroke : strokes) {
                stroke.getMatrix().postTranslate(tx,ty);
                stroke.getMatrix().postScale(sx, sy, px, py);
            }
        }
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postTranslate(tx,ty);
            stroke.getMatrix().postScale(sx, sy, px, py);
        }
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        for (List<DoodleStroke> strokes: archivedStrokes) {
            for (DoodleStroke stroke : strokes) {
                // setMatrix replaces the canvas matrix rather than concatenating, so each stroke
                // is placed only by its own matrix; the save and restore around the loops give the
                // caller's matrix back.
                canvas.setMatrix(stroke.getMatrix());
                drawStroke(canvas, stroke);
            }
        }
        for (DoodleStroke stroke : strokes) {
            canvas.setMatrix(stroke.getMatrix());
            drawStroke(canvas, stroke);
        }
        canvas.restore();
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        Tracer.trace("DoodleItem/Save");
        Canvas canvas = new Canvas(bitmap);
        // Ratio of the longer bitmap side to the longer layout side; e.g. a 2000x1500 bitmap over
        // a 1000x800 layout gives 2000/1000 = 2.
        float scale = ((float) Math.max(bitmap.getWidth(), bitmap.getHeight())) / Math.max(layoutWidth, layoutHeight);
        canvas.save();
        canvas.saveLayerAlpha(0,0,canvas.getWidth(),canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (List<DoodleStroke> strokes: archivedStrokes) {
            for (DoodleStroke stroke : strokes) {
                Matrix matrix = new Matrix(stroke.getMatrix());
                matrix.postScale(scale, scale, 0, 0);
                canvas.setMatrix(matrix);
                drawStroke(canvas, stroke);
            }
        }
        for (DoodleStroke stroke : strokes) {
            Matrix matrix = new Matrix(stroke.getMatrix());
            matrix.postScale(scale, scale, 0, 0);
            canvas.setMatrix(matrix);
            drawStroke(canvas, stroke);
        }
        canvas.restore();
    }

    @Override
    public RectF getBounds() {
        return new RectF(0,0,layoutWidth,layoutHeight);
    }


    @Override
    public void release() {
        if (strokes != null) {
            strokes.clear();
        }
        if (redoStrokes != null) {
            redoStrokes.clear();
        }
        color = Color.RED;
    }
}
