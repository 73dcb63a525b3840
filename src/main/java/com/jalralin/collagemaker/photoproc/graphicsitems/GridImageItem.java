/*
 * Places one photo inside a polygon cell of a collage grid. setLayout or resetLayout split the
 * incoming points into polygon corners and an optional tail point that selects a mask, build or
 * reset a PolygonViewPort, and derive the cell's shape bounds, view bounds and clip path from it.
 * The photo comes from the inherited filter chain and is drawn with the item's matrix. It is
 * either clipped to the cell path or, when an alpha mask bitmap is loaded, drawn into an offscreen
 * buffer and composited through the mask with SRC_IN. saveToCanvas repeats both routes at the
 * export canvas size, while a pending translation, scale and rotation accumulate apart from the
 * matrix so resetTransform can undo a gesture.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.geometry.PolygonPath;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.collagemaker.appdata.BorderTypeUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class GridImageItem extends ImageItem2 {

    /**
     * Outline of the cell, taken from layout.getPath() by setLayout and resetLayout; clipToBounds
     * clips to it and scaleOutline transforms it in place.
     */
    protected Path clipPath;
    /**
     * Container size minus the padding on both sides; the layout is built in this space, and the
     * mask and outline zooms pivot on its centre.
     */
    protected int layoutWidth2;
    protected int layoutHeight2;
    protected Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Stays -1 until setIndex assigns the cell's position.
     */
    protected int index = -1;
    protected boolean locked2 = false;
    /**
     * Set by markDirty or by resetLayout's argument; the next successful loadFromUri or
     * reloadImage then refits the matrix, and both loaders clear it.
     */
    protected boolean dirty = false;
    /**
     * Stroke width of the selection outline; buildOutlinePath also insets the path by half of it.
     */
    protected int borderWidth = DimensionUtils.dpToPx(context, 2.0f);
    protected Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Starts as a copy of defaultPaint, but resetMaskPaint later points it at defaultPaint itself
     * rather than at a copy.
     */
    protected Paint maskPaint = new Paint(defaultPaint);
    protected boolean highlighted;
    /**
     * Passed into the layout along with targetWidth; getMaxDimension, isDefaultState and the
     * load-time downscale compare against this size, so set it before setLayout or resetLayout.
     */
    protected int targetHeight;
    protected int targetWidth;
    protected PolygonViewPort layout;

    /**
     * Half of offsetPercent percent of the container's shorter side; saveToCanvas overwrites it
     * with the export canvas's value.
     */
    private int padding;

    /**
     * One of two mask sources, with maskPath; each loader frees the mask buffers only when the
     * other source is empty too, and both write maskBitmap2, so whichever decoded last supplies
     * the mask.
     */
    private int maskResId;
    private String maskPath;
    private Bitmap maskBitmap2;
    /**
     * ARGB buffer the photo is drawn into before SRC_IN compositing; draw and saveToCanvas recycle
     * and recreate it on every masked pass.
     */
    private Bitmap tempBitmap;
    private boolean flagged;

    /**
     * Rounded view bounds of the layout: the size images are loaded at and the box fitMatrix fits
     * them into.
     */
    protected int imageHeight2;
    protected int imageWidth2;
    private Matrix tempMatrix = new Matrix();
    /**
     * offsetX, offsetY and baseScale are captured by updateOffsets and replayed by applyBaseScale;
     * baseScale starts at 0.
     */
    private float offsetX;
    private float offsetY;
    private float baseScale;
    /**
     * Pending gesture transform, built up by the addPending methods; resetTransform undoes it and
     * clearPendingTransform returns it to identity.
     */
    private float scale2 = 1.0F;
    private float translateX;
    private float translateY;
    private float rotation2;
    private float[] savedMatrix;
    /** The zoom of the cell's outline, copied to its drag image (TranslucentImageItem). */
    float zoomScale = 1.0F;
    boolean scaleChanged;

    /**
     * Zooms the outline path about (px, py).
     */
    final void scaleOutline(float scale, float px, float py) {
        Matrix outlineMatrix = new Matrix();
        outlineMatrix.setScale(scale, scale, px, py);
        // Path.transform changes clipPath in place, so repeated calls compound: two zooms of 1.1
        // leave the outline 1.21 times its size about the same pivot.
        clipPath.transform(outlineMatrix);
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void markDirty() {
        this.dirty = true;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void markFlagged() {
        this.flagged = true;
    }

    public final void updateOffsets() {
        // dstPoints holds the mapped corners as x,y pairs at 0 to 7 and the centre at 8 and 9. The
        // offset is the centre's distance from the middle of the layout, using integer halves, so
        // a layoutWidth of 301 gives 150. baseScale is the longer of the top and right edge
        // lengths.
        this.offsetX = this.dstPoints[8] - this.layoutWidth / 2;
        this.offsetY = this.dstPoints[9] - this.layoutHeight / 2;
        float w = distance(this.dstPoints[0], this.dstPoints[1],
                this.dstPoints[2], this.dstPoints[3]);
        float h = distance(this.dstPoints[2], this.dstPoints[3],
                this.dstPoints[4], this.dstPoints[5]);
        this.baseScale = Math.max(w, h);
    }

    public final void applyBaseScale() {
        float w = distance(this.dstPoints[0], this.dstPoints[1],
                this.dstPoints[2], this.dstPoints[3]);
        float h = distance(this.dstPoints[2], this.dstPoints[3],
                this.dstPoints[4], this.dstPoints[5]);
        // Ratio of the recorded longer edge to the current one: 400 recorded and 500 now gives
        // 0.8. Without a prior updateOffsets, baseScale is 0 and this scales the item to zero.
        float initScale = this.baseScale / Math.max(w, h);
        scaleAround(initScale, this.dstPoints[8], this.dstPoints[9]);
        translate(this.offsetX, this.offsetY);
    }

    public final int getLayoutWidth2() {
        return this.layoutWidth2;
    }

    public final int getLayoutHeight2() {
        return this.layoutHeight2;
    }

    /**
     * Set before setLayout or resetLayout, since both hand the target size to the layout.
     */
    public final void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public final int getTargetHeight() {
        return this.targetHeight;
    }

    public final void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public final int getTargetWidth() {
        return targetWidth;
    }

    public final int getImageWidth2() {
        return imageWidth2;
    }

    public final int getImageHeight2() {
        return imageHeight2;
    }

    public final boolean isSourceValid() {
        return this.filterChain.isValid();
    }

    @Override
    public void draw(Canvas canvas) {
        // Class-wide lock, the same one release takes, so a draw and a release of the
        // filter chain never overlap.
        synchronized (GridImageItem.class) {
            // apply(showFiltered) yields the bitmap to show; when it is not valid nothing is drawn
            // at all.
            if (BitmapUtils.isValid(this.filterChain.apply(showFiltered))) {
                if (positionMode == 7) {
                    canvas.drawColor(Color.TRANSPARENT);
                }
                try {
                    this.bitmapPaint.setXfermode(null);
                    // Precedence groups this as (no mask source) or (mask bitmap invalid); either
                    // case falls back to drawing clipped to the cell path.
                    if (this.maskResId == 0 && this.maskPath == null || !BitmapUtils.isValid(this.maskBitmap2)) {
                        drawPlain(canvas);
                    } else {
                        BitmapUtils.recycle(this.tempBitmap);
                        // A fresh layout-sized buffer per masked draw; if allocation fails, the
                        // else branch below falls back to drawPlain.
                        this.tempBitmap = BitmapUtils.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
                        if (BitmapUtils.isValid(this.tempBitmap)) {
                            RectF bounds = this.layout.getShapeBounds();
                            // The offscreen layer over the shape bounds holds only the mask, so
                            // the SRC_IN pass below keeps photo pixels just where the mask has
                            // coverage, and canvas.restore composites the result onto the canvas.
                            canvas.saveLayerAlpha(bounds, 255, Canvas.ALL_SAVE_FLAG);
                            drawBitmapInRect(this.maskBitmap2, canvas, bounds, this.bitmapPaint);
                            Canvas tempCanvas = new Canvas(this.tempBitmap);
                            this.tempMatrix.set(this.matrix);
                            // The buffer's origin is the bounds' top-left corner, so the item's
                            // matrix is shifted by minus that corner: bounds starting at (120, 40)
                            // move every photo pixel 120 left and 40 up.
                            this.tempMatrix.postTranslate(-bounds.left, -bounds.top);
                            tempCanvas.drawBitmap(this.filterChain.apply(showFiltered), this.tempMatrix, this.bitmapPaint);
                            // Set only after the mask is drawn, so the mask lands with normal
                            // blending; the xfermode is reset to null at the top of each draw.
                            this.bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            Rect dst = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
                            // Maps the whole buffer onto bounds; layoutWidth and layoutHeight are
                            // rounded from the same shape bounds, so this is close to one-to-one.
                            canvas.drawBitmap(this.tempBitmap, dst, bounds, this.bitmapPaint);
                            canvas.restore();
                        } else {
                            drawPlain(canvas);
                        }
                    }
                } catch (Exception e) {
                    // Drawing failures are reported rather than thrown.
                    ShareUtils.reportException(e);
                }
            }
        }
    }

    /**
     * Clips to the cell outline through clipToBounds, unless positionMode is 7 or no path exists,
     * and draws with the on-screen matrix.
     */
    private void drawPlain(Canvas canvas) {
        canvas.save();
        clipToBounds(canvas, this.layoutWidth, this.layoutHeight);
        canvas.drawBitmap(this.filterChain.apply(this.showFiltered), this.matrix, this.bitmapPaint);
        canvas.restore();
    }

    /**
     * Export counterpart of drawPlain: clips to the polygon just built at canvas size rather than
     * clipPath, and draws filteredBitmap with maskPaint.
     */
    private void drawClipped(Canvas canvas, PolygonPath polygonPath, Matrix matrix) {
        canvas.save();
        if (positionMode != 7) {
            canvas.clipPath(polygonPath);
        }
        canvas.drawBitmap(filteredBitmap, matrix, maskPaint);
        canvas.restore();
    }

    private static void drawBitmapInRect(Bitmap bitmap, Canvas canvas, RectF rect, Paint paint) {
        // The whole bitmap is stretched to rect, so a mask of any pixel size fills the target
        // bounds.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            ShareUtils.reportException(e);
        }
    }

    /**
     * Empty overrides here and in setBlurLevel, setBgColor and refreshMask make those inherited
     * hooks do nothing for grid cells.
     */
    @Override
    protected final void updateBlurBg() {
    }

    @Override
    protected final void clipToBounds(Canvas canvas, int width, int height) {
        // The width and height arguments are ignored; only clipPath limits drawing.
        if (positionMode != 7 && clipPath != null) {
            canvas.clipPath(clipPath);
        }
    }

    @Override
    protected final int getMaxDimension(int width, int height) {
        // When asked for the view size itself, the layout is measured at the target size instead;
        // any other size is measured by scaling the layout. The result is the longer side rounded,
        // so 300.4 by 199.6 gives 300.
        if (width == imageWidth2 && height == imageHeight2) {
            RectF r = this.layout.measureBounds(targetWidth, targetHeight);
            return Math.max(Math.round(r.width()), Math.round(r.height()));
        }
        RectF rect = this.layout.getScaledBounds(width, height);
        return Math.max(Math.round(rect.width()), Math.round(rect.height()));
    }

    @Override
    public boolean contains(float x, float y) {
        if (this.layout == null) {
            return false;
        }
        // Hit test against the polygon itself; false before any layout exists.
        return this.layout.contains(new PointF(x, y));
    }

    final void loadMaskResource(int resId) {
        // A resId of 0 clears the resource mask, and the buffers are freed only when no path mask
        // is left.
        if (resId == 0) {
            this.maskResId = 0;
            if (this.maskPath == null) {
                BitmapUtils.recycle(this.maskBitmap2);
                BitmapUtils.recycle(this.tempBitmap);
                this.maskBitmap2 = null;
                this.tempBitmap = null;
            }
        } else {
            // Skips decoding when the same resource is already loaded and valid. ALPHA_8 stores
            // only coverage, which is all SRC_IN needs; inScaled false keeps screen density from
            // resizing it.
            if (!BitmapUtils.isValid(this.maskBitmap2) || this.maskResId != resId) {
                BitmapUtils.recycle(this.maskBitmap2);
                this.maskResId = resId;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inDither = false;
                options.inScaled = false;
                this.maskBitmap2 = BitmapUtils.decodeBitmap(context,
                        DimensionUtils.getResourceUri(context, this.maskResId), options, 2);
            }
            if (!BitmapUtils.isValid(this.tempBitmap)) {
                this.tempBitmap = BitmapUtils.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
            }
        }
    }

    final void loadMaskPath(String path) {
        // Same scheme as loadMaskResource for a file path: null or empty clears it. This branch
        // keeps the default dither and density-scaling options.
        if (TextUtils.isEmpty(path)) {
            this.maskPath = null;
            if (this.maskResId == 0) {
                BitmapUtils.recycle(this.maskBitmap2);
                BitmapUtils.recycle(this.tempBitmap);
                this.maskBitmap2 = null;
                this.tempBitmap = null;
            }
        } else {
            if (!BitmapUtils.isValid(this.maskBitmap2) || !path.equals(this.maskPath)) {
                this.maskPath = path;
                BitmapUtils.recycle(this.maskBitmap2);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                this.maskBitmap2 = BitmapUtils.decodeBitmap(context, ListUtils.pathToUri(path), options, 2);
            }
            if (!BitmapUtils.isValid(tempBitmap)) {
                tempBitmap = BitmapUtils.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
            }
        }
    }

    final int getMaskResId() {
        return this.maskResId;
    }

    final String getMaskPath() {
        return this.maskPath;
    }

    public final boolean intersects(GridImageItem item) {
        if (this.layout == null || item == null || item.layout == null) {
            return false;
        }
        // Compares bounding rectangles, so two cells can report an overlap while their polygon
        // outlines do not touch.
        return RectF.intersects(this.layout.getShapeBounds(), item.layout.getShapeBounds());
    }

    /**
     * Resets the existing layout in place, so resetLayout must have created it first; dirty is
     * always cleared here.
     */
    public final void setLayout(List<PointF> list,
            float offsetPercent, float radiusFactor, float scale, int containerWidth, int containerHeight) {
        List<PointF> points = new ArrayList<>();
        PointF tailPoint = null;
        // A point with x == -1 carries the mask type in its y value.
        for (PointF p : list) {
            if (p.x == -1.0f) {
                tailPoint = p;
            } else {
                points.add(p);
            }
        }
        // Without a tail point there is no mask: scale is forced to 1 and any resource mask is
        // dropped. With one, offsetPercent is forced to 0 so a masked cell gets no padding, and
        // its y value picks the mask resource.
        if (tailPoint == null) {
            scale = 1;
            loadMaskResource(0);
        } else {
            offsetPercent = 0;
            loadMaskResource(BorderTypeUtils.getMaskResId((int) tailPoint.y));
        }
        // Container 1000 by 800 with offsetPercent 4: 800 × 4 / 100 = 32, cast to int and halved
        // to 16, so the layout space is 968 by 768.
        this.padding = (int) (((float) Math.min(containerWidth, containerHeight)) * offsetPercent / 100.0f) / 2;
        this.layoutWidth2 = containerWidth - this.padding * 2;
        this.layoutHeight2 = containerHeight - this.padding * 2;
        this.layout.reset(points, layoutWidth2, layoutHeight2, offsetPercent, radiusFactor, scale, targetWidth, targetHeight);
        this.layout.setTailPoint(tailPoint);
        // layoutWidth and layoutHeight come from the shape bounds and imageWidth2 and imageHeight2
        // from the view bounds, all rounded; images load at the view size and draw into the shape.
        layoutWidth = Math.round(layout.getShapeBounds().width());
        layoutHeight = Math.round(layout.getShapeBounds().height());
        imageWidth2 = Math.round(layout.getViewBounds().width());
        imageHeight2 = Math.round(layout.getViewBounds().height());
        clipPath = this.layout.getPath();
        this.dirty = false;
    }

    /**
     * Same derivation as setLayout, but builds a new PolygonViewPort and lets the caller set
     * dirty, so passing true makes the next successful load refit the matrix.
     */
    final void resetLayout(List<PointF> list, float offsetPercent, float radiusFactor, float scale,
            int containerWidth, int containerHeight, boolean dirty) {
        List<PointF> points = new ArrayList<>();
        PointF tailPoint = null;
        for (PointF p : list) {
            if (p.x == -1.0f) {
                tailPoint = p;
            } else {
                points.add(p);
            }
        }
        if (tailPoint == null) {
            scale = 1;
            loadMaskResource(0);
        } else {
            offsetPercent = 0;
            loadMaskResource(BorderTypeUtils.getMaskResId((int) tailPoint.y));
        }
        this.padding = (int) (((float) Math.min(containerWidth, containerHeight)) * offsetPercent / 100.0f) / 2;
        this.layoutWidth2 = containerWidth - this.padding * 2;
        this.layoutHeight2 = containerHeight - this.padding * 2;
        this.layout = new PolygonViewPort(points, layoutWidth2, layoutHeight2, offsetPercent, radiusFactor, scale, targetWidth, targetHeight);
        this.layout.setTailPoint(tailPoint);
        layoutWidth = Math.round(layout.getShapeBounds().width());
        layoutHeight = Math.round(layout.getShapeBounds().height());
        imageWidth2 = Math.round(layout.getViewBounds().width());
        imageHeight2 = Math.round(layout.getViewBounds().height());
        clipPath = this.layout.getPath();
        this.dirty = dirty;
    }

    public final float computeFitScale(RectF from, RectF to) {
        float w;
        float h;
        float ratio;
        // When isSwapped is set, the image's sides are exchanged before its ratio is taken.
        if (isSwapped()) {
            w = getImageHeight();
            h = getImageWidth();
        } else {
            w = getImageWidth();
            h = getImageHeight();
        }
        float boxScaleX = to.width() / from.width();
        float boxScaleY = to.height() / from.height();
        float imageRatio = w / h;
        float boxRatio = to.width() / to.height();
        // Position mode 2 picks the opposite axis from every other mode. Image 400 by 300 (ratio
        // 1.33), to 200 by 100 and from 100 by 100: the box ratio 2 is greater, so mode 2 returns
        // 200/100 = 2 and other modes return 100/100 = 1.
        if (getPositionMode() == 2) {
            if (boxRatio > imageRatio) {
                ratio = boxScaleX;
            } else {
                ratio = boxScaleY;
            }
        } else if (boxRatio > imageRatio) {
            ratio = boxScaleY;
        } else {
            ratio = boxScaleX;
        }
        return ratio;
    }

    public final float computeFillScale() {
        float w;
        float h;
        if (isSwapped()) {
            w = getImageHeight();
            h = getImageWidth();
        } else {
            w = getImageWidth();
            h = getImageHeight();
        }
        RectF modelRect = this.layout.getShapeBounds();
        float imageRatio = w/h;
        float boxRatio = modelRect.width()/modelRect.height();
        // Mode 2 returns the scale that makes the image cover the shape bounds, and other modes
        // the one that fits it inside. Image 400 by 300 in 200 by 100: mode 2 gives 0.5 (200 by
        // 150 overflows), others give 100/300 ≈ 0.333 (133 by 100 fits).
        if (getPositionMode() == 2) {
            if (boxRatio > imageRatio) {
                return modelRect.width() / w;
            }
            return modelRect.height() / h;
        } else if (boxRatio > imageRatio) {
            return modelRect.height() / h;
        } else {
            return modelRect.width() / w;
        }
    }

    public  RectF getScaledBounds() {
        if (this.layout == null) {
            return null;
        }
        RectF rect=this.layout.getShapeBounds();
        if (!this.maskEnabled || rect== null) {
            return rect;
        }
        // Zoom pivots on the centre of the layout space. Bounds 0,0,100,100 in a 200 by 200 space
        // with maskScale 0.5 become 50,50,100,100.
        float px = ((float) this.layoutWidth2) / 2;
        float py = ((float) this.layoutHeight2) / 2;
        RectF out = new RectF();
        Matrix matrix = new Matrix();
        matrix.postScale(maskScale, maskScale, px, py);
        matrix.mapRect(out, rect);
        return out;
    }

    protected Path buildOutlinePath() {
        // Copied so that transforming it leaves the layout's path untouched.
        Path path = new Path(this.layout.getPath());
        Matrix matrix = new Matrix();
        if (maskEnabled) {
            float px = ((float) layoutWidth2) / 2;
            float py = ((float) layoutHeight2) / 2;
            matrix.postScale(maskScale, maskScale, px, py);
        }
        RectF rect = this.layout.getShapeBounds();
        RectF insetRect = new RectF(rect);
        // The inset uses integer halves, so a borderWidth of 5 insets 2 per side.
        insetRect.inset((float) (borderWidth / 2), (float) (borderWidth / 2));
        // Shrinks about the bounds' centre so the stroke, which straddles the path, stays inside
        // the cell. A 100-wide shape with borderWidth 6 is scaled by 94/100 in x.
        matrix.postScale(insetRect.width() / rect.width(), insetRect.height()/rect.height(),rect.centerX(),rect.centerY());
        path.transform(matrix);
        return path;
    }

    public final PolygonViewPort getLayout() {
        return this.layout;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Draws only the selection outline, nothing when the cell is neither selected nor
        // highlighted; highlighted wins the colour choice over selected.
        if (this.selected || this.highlighted) {
            int color = Color.parseColor("#ff7428");
            if (this.selected && !this.highlighted) {
                color = Color.parseColor("#2ACBEA");
            }
            this.outlinePaint.setColor(color);
            this.outlinePaint.setStyle(Paint.Style.STROKE);
            this.outlinePaint.setStrokeWidth((float) this.borderWidth);
            Path path = buildOutlinePath();
            if (path != null) {
                canvas.drawPath(path, this.outlinePaint);
            }
        }
    }

    @Override
    public final void drawBitmap(Bitmap target) {
        Canvas targetCanvas = new Canvas(target);
        // isRecycled is true, so filteredBitmap is recycled afterwards and a second export throws
        // until it is rebuilt.
        saveToCanvas(targetCanvas, true);
    }

    public final void saveToCanvas(Canvas canvas, boolean isRecycled) {
        Tracer.trace("GridImageItem/Save");
        if (BitmapUtils.isValid(filteredBitmap)) {
            RectF rect = new RectF(this.layout.getViewBounds());
            // Recomputed from the canvas with the layout's offset ratio, so the export keeps the
            // same proportional gap; this overwrites the padding setLayout stored.
            this.padding = (int) (((float) Math.min(canvas.getWidth(), canvas.getHeight()))
                    * this.layout.getOffsetRatio() / 100.0f) / 2;
            PolygonPath path = this.layout.createShape(canvas.getWidth() - this.padding * 2,
                    canvas.getHeight() - this.padding * 2);
            RectF dstRect = path.getBounds();
            float srcMax = Math.max(rect.width(), rect.height());
            float dstMax = Math.max(dstRect.width(), dstRect.height());
            Matrix matrix = new Matrix(this.matrix);
            // First maps filteredBitmap's pixels onto the imageWidth by imageHeight space the
            // matrix expects, since the two sizes can differ.
            matrix.preScale(((float) this.imageWidth) / ((float) this.filteredBitmap.getWidth()),
                    ((float) this.imageHeight) / ((float) this.filteredBitmap.getHeight()), 0, 0);
            // Ratio of the exported shape's longer side to the view bounds' longer side, applied
            // about the origin: a 500 view exported at 1500 scales by 3.
            float exportScale = dstMax / srcMax;
            matrix.postScale(exportScale, exportScale, 0, 0);
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            }
            maskPaint.setXfermode(null);
            if (maskResId == 0 && maskPath == null || !BitmapUtils.isValid(maskBitmap2)) {
                drawClipped(canvas, path, matrix);
            } else {
                BitmapUtils.recycle(tempBitmap);
                // Sized from the export shape bounds, truncated rather than rounded.
                tempBitmap = BitmapUtils.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_8888);
                if (!BitmapUtils.isValid(tempBitmap)) {
                    drawClipped(canvas, path, matrix);
                } else {
                    canvas.saveLayerAlpha(dstRect, 255, Canvas.ALL_SAVE_FLAG);
                    drawBitmapInRect(maskBitmap2, canvas, dstRect, maskPaint);
                    Canvas tempCanvas = new Canvas(this.tempBitmap);
                    this.tempMatrix.set(matrix);
                    this.tempMatrix.postTranslate(-dstRect.left, -dstRect.top);
                    tempCanvas.drawBitmap(this.filteredBitmap, tempMatrix, maskPaint);
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // Drawn at the bounds' corner without stretching, since the buffer was sized
                    // from them.
                    canvas.drawBitmap(this.tempBitmap, dstRect.left, dstRect.top, maskPaint);
                    canvas.restore();
                }
            }
            if (isRecycled) {
                // The mask bitmap is freed while maskResId or maskPath stay set, so the next
                // loader call finds it invalid and decodes it again.
                BitmapUtils.recycle(this.filteredBitmap);
                BitmapUtils.recycle(this.blurBgBitmap);
                BitmapUtils.recycle(this.maskBitmap2);
                BitmapUtils.recycle(this.tempBitmap);
            }
        } else {
            // Unlike draw, which skips an invalid bitmap, export requires a valid filteredBitmap
            // and throws otherwise.
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
    }

    @Override
    protected final void refreshMask() {
    }

    /**
     * Undoes the pending translation, scale and rotation and restores the saved matrix values.
     */
    public final void resetTransform() {
        // Translation is undone first, then scale and rotation pivot on the current centre in
        // dstPoints 8 and 9; a saved matrix, when present, then replaces all of it.
        translate(-this.translateX, -this.translateY);
        setScale(getScale() / this.scale2);
        scaleAround(1.0F / this.scale2, this.dstPoints[8], this.dstPoints[9]);
        addDegree(-this.rotation2);
        rotateAround(-this.rotation2, this.dstPoints[8], this.dstPoints[9]);
        if (this.savedMatrix != null) {
            setMatrixValues(this.savedMatrix);
        }
        clearPendingTransform();
    }

    public final void clearPendingTransform() {
        this.translateX = 0.0F;
        this.translateY = 0.0F;
        this.rotation2 = 0.0F;
        this.scale2 = 1.0F;
        this.savedMatrix = null;
    }

    public final void saveMatrixValues() {
        // Keeps only the first snapshot until clearPendingTransform, so repeated calls during one
        // gesture keep the starting matrix.
        if (this.savedMatrix == null) {
            this.savedMatrix = getMatrixValues();
        }
    }

    public final void addPendingRotation(float degrees) {
        this.rotation2 += degrees;
        // Java's remainder keeps the sign, so the total stays within (-360, 360): 350 + 20 gives
        // 10, and -350 - 20 gives -10.
        this.rotation2 %= 360.0F;
    }

    public final float getPendingRotation() {
        return this.rotation2;
    }

    public final void addPendingScale(float scale) {
        // Multiplicative: two pinches of 1.5 give 2.25, which resetTransform undoes with a single
        // division.
        this.scale2 *= scale;
    }

    public final void addPendingTranslation(float dx, float dy) {
        this.translateX += dx;
        this.translateY += dy;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isLocked2() {
        return this.locked2;
    }

    public final void setLocked2(boolean locked2) {
        this.locked2 = locked2;
    }

    public final void setBitmapPaint(Paint bitmapPaint) {
        // Used by reference, and draw sets its xfermode, so a caller's paint is changed;
        // resetBitmapPaint points back at basePaint.
        this.bitmapPaint = bitmapPaint;
    }

    public final void resetBitmapPaint() {
        this.bitmapPaint = this.basePaint;
    }

    public final void initFilters() {
        // Fresh filters, dropping any crop or GPU settings held before.
        cropFilter = new ISCropFilter();
        gpuFilter = new ISGPUFilter();
    }

    public final void setMaskPaint(Paint maskPaint) {
        this.maskPaint = maskPaint;
    }

    public final void resetMaskPaint() {
        this.maskPaint = this.defaultPaint;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final boolean isModified() {
        return super.isModified();
    }

    @Override
    protected final boolean loadFromUri(Uri uri) {
        // Loads at the view size, then reloads the masks and recreates the buffer if it was freed,
        // and sets srcPoints to the image's corners and centre so dstPoints can be mapped from
        // them.
        boolean loaded = super.loadImage(uri, imageWidth2, imageHeight2);
        loadMaskResource(maskResId);
        loadMaskPath(maskPath);
        srcPoints[0] = 0.0F;
        srcPoints[1] = 0.0F;
        srcPoints[2] = imageWidth;
        srcPoints[3] = 0.0F;
        srcPoints[4] = imageWidth;
        srcPoints[5] = imageHeight;
        srcPoints[6] = 0.0F;
        srcPoints[7] = imageHeight;
        srcPoints[8] = imageWidth / 2.0F;
        srcPoints[9] = imageHeight / 2.0F;
        if (loaded && dirty) {
            resetMatrixAndMap();
        }
        dirty = false;
        int max = Math.max(imageWidth2, imageHeight2);
        float ratio = (float) Math.max(layoutWidth, layoutHeight) / max;
        // Runs only when the shape's longer side is below the view's and the layout space is
        // smaller than the target in both axes. A view side of 1000 and a shape side of 800 give a
        // ratio of 0.8.
        if (loaded && Float.compare(ratio, 1.0F) < 0 && layoutHeight2 < targetHeight && layoutWidth2 < targetWidth) {
            initialScale = Math.min(this.layout.getShapeBounds().width() * 1.0 / getImageWidth() * 1.0,
                    this.layout.getShapeBounds().height() * 1.0F / getImageHeight() * 1.0F);
            getMatrix().postScale(ratio, ratio, 0.0F, 0.0F);
            // The first mapPoints finds the centre after scaling, the translate moves it to the
            // shape's centre, and the second mapPoints refreshes dstPoints.
            getMatrix().mapPoints(dstPoints, srcPoints);
            float centerX = this.layout.getShapeBounds().left + Math.round(this.layout.getShapeBounds().width()) / 2.0F;
            float centerY = this.layout.getShapeBounds().top + Math.round(this.layout.getShapeBounds().height()) / 2.0F;
            getMatrix().postTranslate(centerX - dstPoints[8], centerY - dstPoints[9]);
            getMatrix().mapPoints(dstPoints, srcPoints);
        }
        return loaded;
    }

    @Override
    public final void resetMatrix() {
        if (isSwapped()) {
            // Fits the image, with sides exchanged when swapped, into the view size, then moves it
            // to the view bounds' origin; baseMatrix keeps this result as the reference.
            fitMatrix(imageWidth2, imageHeight2, imageHeight, imageWidth);
        } else {
            fitMatrix(imageWidth2, imageHeight2, imageWidth, imageHeight);
        }
        matrix.postTranslate(layout.getViewBounds().left, layout.getViewBounds().top);
        baseMatrix.set(matrix);
    }

    @Override
    public final void setBlurLevel(int level) {
    }

    @Override
    public final void setBgColor(int color) {
    }

    @Override
    protected final boolean reloadImage(Uri uri) {
        // Unlike loadImage, the masks load before the image. A failed load sets flagged, a success
        // clears it, and the position is reset only when a new layout marked it dirty (a swap).
        loadMaskResource(maskResId);
        loadMaskPath(maskPath);
        boolean loaded = reloadImageSized(uri, imageWidth2, imageHeight2);
        flagged = !loaded;
        if (loaded && dirty) {
            resetMatrixAndMap();
        }
        float max = Math.max(imageWidth2, imageHeight2);
        float ratio = Math.max(layoutWidth, layoutHeight) / max;
        if (loaded && Float.compare(ratio, 1.0F) < 0 && layoutHeight2 < targetHeight && layoutWidth2 < targetWidth) {
            initialScale = Math.min(layout.getShapeBounds().width() * 1.0 / getImageWidth() * 1.0,
                    layout.getShapeBounds().height() * 1.0F / getImageHeight() * 1.0F);
            getMatrix().postScale(ratio, ratio, 0.0F, 0.0F);
            getMatrix().mapPoints(dstPoints, srcPoints);
            float centerX = layout.getShapeBounds().left + Math.round(layout.getShapeBounds().width()) / 2.0F;
            float centerY = layout.getShapeBounds().top + Math.round(layout.getShapeBounds().height()) / 2.0F;
            getMatrix().postTranslate(centerX - dstPoints[8], centerY - dstPoints[9]);
            getMatrix().mapPoints(dstPoints, srcPoints);
        }
        dirty = false;
        return loaded;
    }

    @Override
    public final float getFullModeScale() {
        // Growth beyond the fit scale needed to cover the view. View 600 by 400 with image 300 by
        // 300: fit = min(2, 1.33) = 1.33, and the result is max(600/400, 400/400) = 1.5.
        float fitScale = (float) getFitScale();
        float max;
        if (isSwapped()) {
            max = Math.max(imageWidth2 / (imageHeight * fitScale), imageHeight2 / (fitScale * imageWidth));
            LogUtils.info("GridImageItem", "swapWidthAndHeight:fullModeScale=" + max);
        } else {
            max = Math.max(imageWidth2 / (imageWidth * fitScale), imageHeight2 / (fitScale * imageHeight));
            LogUtils.info("GridImageItem", "fullModeScale=" + max);
        }
        return max;
    }

    @Override
    public final double getFitScale() {
        // The smaller of the per-axis ratios, so the whole image fits inside the view size.
        return isSwapped() ? Math.min(imageWidth2 * 1.0 / imageHeight * 1.0, imageHeight2 * 1.0F / imageWidth * 1.0F)
                : Math.min(imageWidth2 * 1.0 / imageWidth * 1.0, imageHeight2 * 1.0F / imageHeight * 1.0F);
    }

    public final double getFitScaleWithMargin() {
        // Same as getFitScale with 5 added to each view side, so the result slightly overshoots an
        // exact fit.
        return isSwapped() ? Math.min((imageWidth2 + 5) * 1.0 / imageHeight * 1.0, (imageHeight2 + 5) * 1.0F / imageWidth * 1.0F)
                : Math.min((imageWidth2 + 5) * 1.0 / imageWidth * 1.0, (imageHeight2 + 5) * 1.0F / imageHeight * 1.0F);
    }

    @Override
    protected final boolean isDefaultState() {
        // Can be true only when the view size equals the target size.
        return targetWidth == imageWidth2 && targetHeight == imageHeight2 ? super.isDefaultState() : false;
    }

    public final void restoreGpuFilter() {
        // Keeps the current filter when the saved state holds none under this key.
        ISGPUFilter parcelable = (ISGPUFilter) state.getParcelable("gpuFilter");
        if (parcelable != null) {
            gpuFilter = parcelable;
        }
    }

    @Override
    public final void release() {
        // Frees the filter chain and the blur and overlay bitmaps, then nulls those two fields so
        // nothing later reaches a recycled bitmap; the log lines report whether each recycle took
        // effect.
        synchronized (GridImageItem.class) {
            if (filterChain != null) {
                filterChain.release();
            }
            boolean recycled = BitmapUtils.recycle(blurBgBitmap);
            LogUtils.info("GridImageItem",
                    "mBlurBgBitmap " + fileUri + " is recycled:" + recycled);
            LogUtils.info("GridImageItem",
                    "mPureColorBitmap  is recycled:" + BitmapUtils.recycle(maskOverlay));
            blurBgBitmap = null;
            maskOverlay = null;
        }
    }
}
