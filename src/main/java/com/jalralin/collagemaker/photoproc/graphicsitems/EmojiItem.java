/*
 * Places a sticker bitmap on the layout through the inherited matrix and lets the user erase parts
 * of it with brush strokes. Touch input flows through startStroke, addPoint and finishPoint; these
 * shift each point up by touchOffset and keep erase strokes to points inside the item. undo and
 * redo move strokes between strokes and redoStrokes. Each geometry change to the sticker is also
 * posted onto the matrix of every stroke in both lists, so erased areas stay aligned. draw renders
 * for the screen, drawContent adds the selection frame and handles, and drawBitmap and
 * drawToCanvas render at output size.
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
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.photoproc.helper.StickerBitmapCache;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class EmojiItem extends TimedGraphicItem {

    private Uri mStickerUri;
    private Bitmap scaleHandle;
    private Bitmap eraserHandle;

    private RectF leftHandleRect = new RectF();
    private RectF topHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();
    private RectF bottomHandleRect = new RectF();

    /**
     * Same layout as srcPoints (four corners, then the center), mapped for the rotated frame drawn
     * in drawContent.
     */
    private float[] renderPoints = new float[10];
    private Matrix renderMatrix = new Matrix();

    private Paint paint;
    private float alpha = 1f;
    private boolean selected2;
    private boolean disabled;

    private float imageWidth;
    private float imageHeight;

    private boolean handlesHidden = false;

    private boolean adjusted = false;
    /**
     * While the item is not adjusted, saveState applies the inverse of this matrix to the sticker
     * and strokes and then resets it.
     */
    private Matrix adjustMatrix = new Matrix();

    private PointF touchPoint;
    private float brushSize;
    private float touchOffset; //touch offset size

    private List<DoodleStroke> strokes = new ArrayList<DoodleStroke>();
    private List<DoodleStroke> redoStrokes = new ArrayList<DoodleStroke>();

    private double paddingScale = 0; // scale the padding was last divided by

    public EmojiItem() {
        super();
        paint = new Paint(
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(context.getResources().getColor(
                R.color.emoji_selected_color));
        paint.setStyle(Paint.Style.STROKE);
        brushSize = 37.5f;
        touchOffset = DimensionUtils.dpToPx(context, 25);
        scaleHandle = BitmapUtils.decodeResource(context.getResources(),
                R.drawable.handle_scale);
        eraserHandle = BitmapUtils.decodeResource(context.getResources(),
                R.drawable.icon_eraser_point);
    }

    /**
     * When the cache yields no valid bitmap, this returns false and only the stored uri has
     * changed.
     */
    public boolean loadSticker(Uri image) {
        mStickerUri = image;
        Bitmap bitmap = StickerBitmapCache.getBitmap(context, mStickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            // Undoes the previous division so boundPadding is back in screen units before it is
            // divided by the new scale, which keeps the padding a constant on-screen size; e.g.
            // padding 27 at scale 1.35 is stored as 20, and a reload at scale 2 gives 20*1.35/2 =
            // 13.5.
            if (paddingScale != 0) {
                boundPadding *= paddingScale;
            }
            // Fits the longer image side to layoutWidth times the cache's per-sticker factor; e.g.
            // factor 0.5, layoutWidth 1080 and a 400x300 bitmap give 0.5*1080/400 = 1.35.
            scale = StickerBitmapCache.scaleForPath(mStickerUri.toString()) * layoutWidth
                    / Math.max(bitmap.getWidth(),
                    bitmap.getHeight());
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            boundPadding /= scale;
            paddingScale = scale;

            matrix.reset();
            // Random horizontal position within the free width, with the image vertically centered
            // on a quarter of the layout height.
            int dx = GeometryUtils.randomInt(0,
                    (int) Math.abs(layoutWidth - imageWidth * scale));
            matrix.postScale((float) scale, (float) scale);
            matrix.postTranslate(dx, (float) (layoutHeight / 4 - imageHeight
                    * scale / 2));

            // Size of the previous frame, zero on the first load.
            float oldWidth = srcPoints[2] - srcPoints[0];
            float oldHeight = srcPoints[5] - srcPoints[1];

            float newWidth = imageWidth + (boundPadding + boundWidth) * 2;
            float newHeight = imageHeight + (boundPadding + boundWidth) * 2;

            // The frame around the image is grown by padding plus border on each side.
            srcPoints[0] = -(this.boundPadding + this.boundWidth);
            srcPoints[1] = -(this.boundPadding + this.boundWidth);
            srcPoints[2] = srcPoints[0] + newWidth;
            srcPoints[3] = -(this.boundPadding + this.boundWidth);
            srcPoints[4] = srcPoints[0] + newWidth;
            srcPoints[5] = srcPoints[1] + newHeight;
            srcPoints[6] = -(this.boundPadding + this.boundWidth);
            srcPoints[7] = srcPoints[1] + newHeight;
            srcPoints[8] = srcPoints[0] + newWidth / 2;
            srcPoints[9] = srcPoints[1] + newHeight / 2;

            if (oldWidth != 0 && oldHeight != 0) {
                // On a reload the image is shifted in source units by half the change in frame
                // size.
                matrix.preTranslate((oldWidth - newWidth) / 2, (oldHeight - newHeight) / 2);
            }

            // dstPoints must be remapped after each matrix change, because the handle rects,
            // getBounds and the flip center read them.
            matrix.mapPoints(dstPoints, srcPoints);
            return true;
        } else {
            LogUtils.error("EffectTextureItem", "Load Effect Texture Failed!");
        }
        return false;
    }

    public boolean isActive() {
        return selected2 && !disabled;
    }

    public void setSelected2(boolean selected) {
        this.selected2 = selected;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Uri getStickerUri() {
        return mStickerUri;
    }

    public Matrix getAdjustMatrix() {
        return adjustMatrix;
    }

    public boolean isAdjusted() {
        return adjusted;
    }

    public void markAdjusted() {
        adjusted = true;
    }

    public boolean hasStrokes() {
        // Counts undone strokes too, so the redo list alone can make this true.
        return (strokes != null && strokes.size() > 0) || (redoStrokes != null && redoStrokes.size() > 0);
    }

    public RectF getLeftHandleRect() {
        // Each handle rect is the handle bitmap centered on the midpoint of one frame edge in
        // screen coordinates; left uses corners 0 and 3 (indices 0,1 and 6,7). The returned RectF
        // is reused on every call.
        float cx = (dstPoints[6] + dstPoints[0])/2 - scaleHandle.getWidth()/2f;
        float cy = (dstPoints[7] + dstPoints[1])/2 - scaleHandle.getHeight()/2f;
        leftHandleRect.set(cx, cy, cx + scaleHandle.getWidth(), cy + scaleHandle.getHeight());
        return leftHandleRect;
    }

    public RectF getTopHandleRect() {
        float cx = (dstPoints[0] + dstPoints[2])/2 - scaleHandle.getWidth()/2f;
        float cy = (dstPoints[1] + dstPoints[3])/2 - scaleHandle.getHeight()/2f;
        topHandleRect.set(cx, cy, cx + scaleHandle.getWidth(), cy + scaleHandle.getHeight());
        return topHandleRect;
    }

    public RectF getRightHandleRect() {
        float cx = (dstPoints[2] + dstPoints[4])/2 - scaleHandle.getWidth()/2f;
        float cy = (dstPoints[3] + dstPoints[5])/2 - scaleHandle.getHeight()/2f;
        rightHandleRect.set(cx, cy, cx + scaleHandle.getWidth(), cy + scaleHandle.getHeight());
        return rightHandleRect;
    }

    public RectF getBottomHandleRect() {
        float cx = (dstPoints[6] + dstPoints[4])/2 - scaleHandle.getWidth()/2f;
        float cy = (dstPoints[7] + dstPoints[5])/2 - scaleHandle.getHeight()/2f;
        bottomHandleRect.set(cx, cy, cx + scaleHandle.getWidth(), cy + scaleHandle.getHeight());
        return bottomHandleRect;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(null, null); // the strokes erase the sticker only, not what lies below
        Matrix dstMatrix = new Matrix(matrix);
        // The flip is applied in source space about the frame center, so the sticker mirrors in
        // place.
        dstMatrix.preScale(hFlip ? -1 : 1, vFlip ? -1 : 1, srcPoints[8], srcPoints[9]);
        canvas.concat(dstMatrix);
        canvas.setDrawFilter(drawFilter);
        Bitmap bitmap = StickerBitmapCache.getBitmap(context, mStickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        // drawStrokes replaces the canvas matrix, so the strokes are placed only by their own
        // matrices and not by the flip concatenated above.
        drawStrokes(canvas, false, 1.0f);
        canvas.restore();
    }

    public void drawEraserHandle(Canvas canvas) {
        // touchPoint is already shifted by touchOffset, so the handle marks where erasing happens
        // and not where the finger is; it is null again after finishPoint.
        if (touchPoint != null && BitmapUtils.isValid(eraserHandle)) {
            paint.setAlpha(255);
            float left = (touchPoint.x - eraserHandle.getWidth()/2);
            float top = (touchPoint.y - eraserHandle.getHeight()/2);
            canvas.drawBitmap(eraserHandle, left, top, paint);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (selected) {
            canvas.save();
            // The frame is drawn axis-aligned on a rotated canvas. The canvas turns by -angle
            // while the points are mapped through the matrix plus +angle; the two cancel, so
            // renderPoints 0-1 and 4-5 give an upright rect for drawRoundRect.
            float angle = -GeometryUtils.getAngle(
                    new PointF(dstPoints[2], dstPoints[3]), new PointF(dstPoints[0],
                            dstPoints[1]));
            angle = angle % 180;
            canvas.rotate(-angle);
            renderMatrix.reset();
            renderMatrix.set(matrix);
            renderMatrix.postRotate(angle);
            renderMatrix.mapPoints(renderPoints, srcPoints);
            canvas.setDrawFilter(drawFilter);
            paint.setAlpha(255);
            paint.setStrokeWidth(boundWidth);
            RectF boundRect = new RectF(renderPoints[0], renderPoints[1], renderPoints[4], renderPoints[5]);
            canvas.drawRoundRect(boundRect, boundRoundCornerWidth, boundRoundCornerWidth, paint);
            // Handles sit on the four edge midpoints, the same positions the handle rect getters
            // compute from dstPoints.
            if (BitmapUtils.isValid(scaleHandle) && !handlesHidden) {
                canvas.drawBitmap(scaleHandle, (renderPoints[6] + renderPoints[0])/2 - scaleHandle.getWidth()/2f,
                        (renderPoints[7] + renderPoints[1])/2 - scaleHandle.getHeight()/2f, null);
                canvas.drawBitmap(scaleHandle, (renderPoints[0] + renderPoints[2])/2 - scaleHandle.getWidth()/2f,
                        (renderPoints[1] + renderPoints[3])/2 - scaleHandle.getHeight()/2f, null);
                canvas.drawBitmap(scaleHandle, (renderPoints[2] + renderPoints[4])/2 - scaleHandle.getWidth()/2f,
                        (renderPoints[3] + renderPoints[5])/2 - scaleHandle.getHeight()/2f, null);
                canvas.drawBitmap(scaleHandle, (renderPoints[6] + renderPoints[4])/2 - scaleHandle.getWidth()/2f,
                        (renderPoints[7] + renderPoints[5])/2 - scaleHandle.getHeight()/2f, null);
            }
            canvas.restore();
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        Tracer.trace("EmojiItem/Save");
        Canvas canvas = new Canvas(bitmap);
        Matrix dstMatrix = new Matrix(matrix);
        dstMatrix.preScale(hFlip ? -1 : 1, vFlip ? -1 : 1, srcPoints[8], srcPoints[9]);
        // Output scale comes from width alone and is applied about the origin after the flip; e.g.
        // a 2160-wide bitmap over a 1080 layout gives 2.
        float scale = ((float) bitmap.getWidth()) / layoutWidth;
        dstMatrix.postScale(scale, scale, 0, 0);
        // Sticker and strokes go into a separate layer, which is composited onto the bitmap at
        // restoreToCount.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.setMatrix(dstMatrix);
        canvas.setDrawFilter(drawFilter);
        Bitmap srcBitmap = StickerBitmapCache.getBitmap(context, mStickerUri);
        if (BitmapUtils.isValid(srcBitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        }
        drawStrokes(canvas, true, scale);
        canvas.restoreToCount(layerId);
    }

    public void drawToCanvas(Canvas canvas) {
        Tracer.trace("EmojiItem/Save");
        Matrix dstMatrix = new Matrix(matrix);
        dstMatrix.preScale(hFlip ? -1 : 1, vFlip ? -1 : 1, srcPoints[8], srcPoints[9]);
        // Unlike drawBitmap, no layer is opened here, so erase strokes act directly on whatever
        // the canvas already holds.
        float scale = ((float) canvas.getWidth()) / layoutWidth;
        dstMatrix.postScale(scale, scale, 0, 0);
        canvas.save();
        canvas.setMatrix(dstMatrix);
        canvas.setDrawFilter(drawFilter);
        Bitmap srcBitmap = StickerBitmapCache.getBitmap(context, mStickerUri);
        if (BitmapUtils.isValid(srcBitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
        }
        drawStrokes(canvas, true, scale);
        canvas.restore();
    }

    @Override
    public boolean isInteractive() {
        // Once markAdjusted has been called the item is no longer interactive, and nothing here
        // clears the flag.
        return interactive && !adjusted;
    }

    @Override
    public void release() {
        // Only acquires the item lock; nothing else to release.
        synchronized (ItemManager.class) {
            return;
        }
    }

    @Override
    public RectF getBounds() {
        // Axis-aligned box around the mapped center, sized by the top edge's x-span and the right
        // edge's y-span; e.g. an unrotated 200x100 frame centered at (300,400) gives
        // (200,350,400,450).
        float cx = dstPoints[8];
        float cy = dstPoints[9];
        float width = Math.abs(dstPoints[2] - dstPoints[0]);
        float height = Math.abs(dstPoints[5] - dstPoints[3]);
        return new RectF(cx - width/2, cy - height/2, cx + width/2, cy + height/2);
    }

    @Override
    public void saveState() {
        // The inverse is posted to the sticker and all strokes, and dstPoints is remapped, before
        // super saves the geometry; the invert result is only logged.
        if (!adjusted && adjustMatrix != null && !adjustMatrix.isIdentity() && matrix != null) {
            Matrix matrix2apply = new Matrix();
            boolean result = adjustMatrix.invert(matrix2apply);
            LogUtils.error("EffectTextureItem", "mAdjustMatrix.invert result=" + result);
            applyMatrix(matrix2apply);
            matrix.mapPoints(dstPoints, srcPoints);
            adjustMatrix.reset();
        }
        super.saveState();
        // The uri is stored as a string; restoreState parses it back only when it is non-empty and
        // otherwise keeps the current uri.
        if (mStickerUri != null) {
            state.putString("StickerPath", mStickerUri.toString());
        }
    }

    @Override
    public void restoreState() {
        super.restoreState();
        String path = state.getString("StickerPath");
        if (!TextUtils.isEmpty(path)) {
            mStickerUri = Uri.parse(path);
        }
    }

    /**
     * With hiRes set, each stroke matrix is copied before it is scaled about the origin, so the
     * stored matrices stay in screen units. End caps follow the same scheme as
     * DoodleItem.drawStroke.
     */
    private void drawStrokes(Canvas canvas, boolean hiRes, float scale) {
        for (DoodleStroke stroke : strokes) {
            Matrix m = stroke.getMatrix();
            if (hiRes) {
                m = new Matrix(stroke.getMatrix());
                m.postScale(scale, scale);
            }
            canvas.setMatrix(m);
            ArrayList<PointF> points = stroke.getPoints();
            Paint paint = stroke.getPaint();
            if (points.size() > 1) {
                PointF start = points.get(0);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);

                PointF endPoint0 = points.get(points.size() - 1);
                PointF endPoint1 = points.get(points.size() - 2);
                float endx = (endPoint0.x + endPoint1.x) / 2;
                float endy = (endPoint0.y + endPoint1.y) / 2;
                canvas.drawCircle(endx, endy, paint.getStrokeWidth() / 2, paint);

                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(stroke, paint);
            } else if (points.size() == 1) {
                PointF start = points.get(0);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(start.x, start.y, paint.getStrokeWidth() / 2, paint);
                canvas.drawPath(stroke, paint);
            }
        }
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        if (paint != null) {
            // alpha is a 0..1 fraction; e.g. 0.5 becomes (int)127.5 = 127.
            paint.setAlpha((int) (alpha * 255));
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public synchronized void addPoint(PointF point) {
        // The caller's PointF is shifted in place and then stored in the stroke, not copied.
        point.offset(0, -touchOffset);
        this.touchPoint = point;
        if (contains(point.x, point.y)) {
            if (getLastStroke() != null) {
                getLastStroke().addPoint(point);
            } else {
                // startStroke subtracts touchOffset again, so adding it back starts the stroke at
                // the shifted point.
                startStroke(point.x, point.y + touchOffset);
            }
        } else {
            // Outside the item, an empty erase stroke is appended unless the newest one is already
            // empty. When the drag comes back inside, a new segment begins rather than a line
            // across the gap.
            DoodleStroke last = getLastStroke();
            if (last == null || last.getPointCount() > 0) {
                DoodleStroke stroke = createEraseStroke();
                strokes.add(stroke);
            }
        }
    }

    /**
     * The final point is added only if it is inside and the stroke already has points. A tap that
     * never moved leaves a stroke with no recorded points, since startStroke only calls moveTo;
     * that stroke is removed here, so it erases nothing.
     */
    public synchronized void finishPoint(PointF point) {
        point.offset(0, -touchOffset);
        touchPoint = null;
        DoodleStroke stroke = getLastStroke();
        if (contains(point.x, point.y) && stroke != null && stroke.getPointCount() > 0) {
            stroke.addPoint(point);
        }
        if (stroke != null && stroke.getPointCount() == 0) {
            strokes.remove(stroke);
        }
    }

    /**
     * An erasing stroke of the brush size (in dp).
     */
    private DoodleStroke createEraseStroke() {
        DoodleStroke stroke = new DoodleStroke(context);
        stroke.setStrokeWidth(brushSize);
        stroke.setErase(true);
        return stroke;
    }

    public void startStroke(float x, float y) {
        DoodleStroke stroke = createEraseStroke();
        y -= touchOffset;
        // Only a stroke whose shifted start lies inside is kept; otherwise nothing is added, and
        // the first addPoint decides what happens.
        if (contains(x, y)) {
            stroke.moveTo(x, y);
            strokes.add(stroke);
        }
    }

    private DoodleStroke getLastStroke() {
        if (strokes.size() > 0) {
            return strokes.get(strokes.size() - 1);
        }
        return null;
    }

    /**
     * Same contract as DoodleItem.undo: -1 when empty, else the number of strokes left.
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

    @Override
    public void setHFlip(boolean flip) {
        super.setHFlip(flip);
        // Both lists are mirrored about the mapped center, so redone strokes also land in place.
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postScale(-1, 1, dstPoints[8], dstPoints[9]);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postScale(-1, 1, dstPoints[8], dstPoints[9]);
        }
    }

    @Override
    public void rotateAround(float deltaAngle, float x, float y) {
        super.rotateAround(deltaAngle, x, y);
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postRotate(deltaAngle, x, y);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postRotate(deltaAngle, x, y);
        }
    }

    @Override
    public void scaleAround(float scale, float x, float y) {
        super.scaleAround(scale, x, y);
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postScale(scale, scale, x, y);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postScale(scale, scale, x, y);
        }
    }

    /**
     * This non-uniform variant skips the superclass and updates matrix and dstPoints itself before
     * applying the same scale to every stroke.
     */
    public void scaleAround(float scaleX, float scaleY, float x, float y) {
        matrix.postScale(scaleX, scaleY, x, y);
        matrix.mapPoints(dstPoints, srcPoints);
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postScale(scaleX, scaleY, x, y);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postScale(scaleX, scaleY, x, y);
        }
    }

    @Override
    public void translate(float deltaX, float deltaY) {
        super.translate(deltaX, deltaY);
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postTranslate(deltaX, deltaY);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postTranslate(deltaX, deltaY);
        }
    }

    /**
     * Posts m onto the sticker matrix and every stroke matrix; the caller must remap dstPoints
     * afterwards, as saveState does.
     */
    private void applyMatrix(Matrix m) {
        matrix.postConcat(m);
        for (DoodleStroke stroke : strokes) {
            stroke.getMatrix().postConcat(m);
        }
        for (DoodleStroke stroke : redoStrokes) {
            stroke.getMatrix().postConcat(m);
        }
    }

    public void setHandlesHidden(boolean hide) {
        handlesHidden = hide;
    }

    public boolean isHandlesHidden(){
        return handlesHidden;
    }
}
