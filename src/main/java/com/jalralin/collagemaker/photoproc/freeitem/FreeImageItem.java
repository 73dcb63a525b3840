/*
 * Draws one movable image in a free collage layout: a bitmap held in a FilterChain, an optional
 * white stroke outline, a nine-patch frame and a selection border. computeBounds builds the
 * outline segments and nine control points from the bitmap size. On every frame, draw rebuilds the
 * matrix from scale, flip, rotation and translation, maps those points, and flags when the item
 * drifts off the canvas. getCenter, getTouchRect, scaleBy and getScaleRatio read the mapped
 * points, so they reflect the last draw or loadBitmap. Stroke and inset sizes come from baseSize
 * times sizeRatio, divided by scale unless bounds are fixed.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.filter.FilterChain;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import photocollage.photoeditor.photocollageeditor.R;

public final class FreeImageItem extends BaseFreeItem {
    /**
     * Owns the bitmap and its backup; the getters, setters and draw all go through it.
     */
    private FilterChain bitmapHolder;
    private RectF bounds;
    /**
     * Bounds widened by the full stroke width. Only computeBounds sets this, and only when bounds
     * are fixed; loadBitmap reads it when updateOffset is true.
     */
    private RectF paddedBounds;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Paint borderPaint;
    private FreeItemState itemState;
    private NinePatchDrawable frame;
    private int sourceId;
    /**
     * Four line segments as x/y pairs (16 floats), passed to drawLines for the outline and rebuilt
     * by computeBounds.
     */
    private float[] outlinePoints;
    /**
     * True whenever sizeRatio is non-zero; the constructor and setSizeRatio keep the two in step.
     */
    private boolean drawOutline;
    private float cornerRadius;
    private float contentWidth;
    private float contentHeight;
    private AnchorPoint anchor;
    float offsetX;
    float offsetY;
    /**
     * Outline thickness as a fraction of baseSize, taken from the saved border progress divided by
     * 100, so progress 50 gives 0.5.
     */
    private float sizeRatio;
    /**
     * Nothing in this class clears this once markBoundsFixed sets it. Fixed mode sizes strokes
     * with fixedScale instead of dividing by scale, leaves scale out of the matrix and hides the
     * selection border.
     */
    private boolean boundsFixed;
    private float fixedScale;
    private float fixedRatio;
    private boolean showBorder;

    /**
     * 10dp in pixels, the full outline width at sizeRatio 1.
     */
    private float baseSize;
    private float strokeWidth;
    private float borderStrokeWidth;
    /**
     * Density-dependent inset in pixels; it is negative, so it pushes the frame outward.
     */
    private float insetBase;
    /**
     * insetBase minus the floored half stroke, truncated to an int.
     */
    private float insetAmount;

    @Override
    public final PointF getCenter() {
        // Indexes 16 and 17 hold the center. Right after computeBounds this is the unmapped bitmap
        // center; after draw it is the mapped center.
        return new PointF(this.mappedPoints[16], this.mappedPoints[17]);
    }

    @Override
    public final BaseFreeItem copy() {
        // Copies the transform and display settings, but not the bitmap, frame, source id or
        // paints; the copy starts with the empty FilterChain its constructor creates. itemState
        // and anchor are copied by reference, so both items share one state object.
        FreeImageItem iSImageFreeItem = new FreeImageItem();
        iSImageFreeItem.matrix = new Matrix();
        iSImageFreeItem.baseWidth = this.baseWidth;
        iSImageFreeItem.translateX = this.translateX;
        iSImageFreeItem.translateY = this.translateY;
        iSImageFreeItem.maxWidth = this.maxWidth;
        iSImageFreeItem.maxHeight = this.maxHeight;
        iSImageFreeItem.rotation = this.rotation;
        iSImageFreeItem.pointA = getPointA();
        iSImageFreeItem.pointB = getPointB();
        iSImageFreeItem.scale = this.scale;
        iSImageFreeItem.pointC = getPointC();
        iSImageFreeItem.touchX = this.touchX;
        iSImageFreeItem.touchY = this.touchY;
        iSImageFreeItem.itemState = this.itemState;
        iSImageFreeItem.anchor = this.anchor;
        iSImageFreeItem.filterIndex = this.filterIndex;
        iSImageFreeItem.drawOutline = this.drawOutline;
        iSImageFreeItem.insetAmount = this.insetAmount;
        iSImageFreeItem.insetBase = this.insetBase;
        iSImageFreeItem.contentWidth = this.contentWidth;
        iSImageFreeItem.contentHeight = this.contentHeight;
        iSImageFreeItem.showBorder = this.showBorder;
        iSImageFreeItem.setHFlip(isHFlip());
        iSImageFreeItem.setVFlip(isVFlip());
        return iSImageFreeItem;
    }

    public FreeImageItem() {
        this.frame = null;
        this.fixedScale = 1.0f;
        this.fixedRatio = 1.0f;
        // Paint flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
        this.borderPaint = new Paint(3);
        this.bitmapHolder = new FilterChain();
        float density = DimensionUtils.getDisplayMetrics(context).density;
        this.zoom = 1.0f;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
        this.bitmapPaint = new Paint(3);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.baseSize = DimensionUtils.dpToPx(context, 10.0f);
        // A saved progress of 50 gives a ratio of 0.5; progress 0 turns the outline off below.
        this.sizeRatio = ((float) AppPreferences.getFreeBorderProgress(context)) / 100.0f;
        // Must come after baseSize and sizeRatio are set, because both insets derive from them.
        updateInsets(densityDpi, false);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(-1);
        // Only the initial width; draw sets the stroke width again on every frame.
        this.strokeWidth = this.baseSize * this.sizeRatio;
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setDither(true);
        this.borderStrokeWidth = DimensionUtils.dpToPx(context, 1.0f);
        this.cornerRadius = DimensionUtils.dpToPx(context, 2.0f);
        this.borderPaint.setColor(context.getResources().getColor(R.color.text_font_selected_color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.drawOutline = this.sizeRatio != 0.0f;
    }

    public final void setSizeRatio(float ratio) {
        this.sizeRatio = ratio;
        // Keeps drawOutline consistent with the ratio; strokes and insets pick up the new value on
        // the next draw.
        this.drawOutline = this.sizeRatio != 0.0f;
    }

    public final float getScaledBaseSize() {
        // Outline width scaled by zoom; it is zero whenever sizeRatio is zero.
        return this.zoom * this.baseSize * this.sizeRatio;
    }

    @Override
    public final void onBitmapChanged(Bitmap bitmap) {
    }

    public final Bitmap getBitmap() {
        return this.bitmapHolder.getBitmap();
    }

    public final Bitmap getBackupBitmap() {
        return this.bitmapHolder.getBackupBitmap();
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmapHolder.setBitmap(bitmap);
    }

    public final void setBackupBitmap(Bitmap bitmap) {
        this.bitmapHolder.setBackupBitmap(bitmap);
    }

    public final FreeItemState getItemState() {
        return this.itemState;
    }

    public final void setItemState(FreeItemState freeItemState) {
        this.itemState = freeItemState;
    }

    public final AnchorPoint getAnchor() {
        return this.anchor;
    }

    public final void setAnchor(AnchorPoint anchorPoint) {
        this.anchor = anchorPoint;
    }

    public final void markBoundsFixed() {
        this.boundsFixed = true;
    }

    public final void setFixedScale(float scale) {
        this.fixedScale = scale;
    }

    public final void setFixedRatio(float ratio) {
        this.fixedRatio = ratio;
    }

    public final float getContentWidth() {
        return this.contentWidth;
    }

    public final float getContentHeight() {
        return this.contentHeight;
    }

    public final void setFrame(NinePatchDrawable ninePatchDrawable) {
        this.frame = ninePatchDrawable;
    }

    public final NinePatchDrawable getFrame() {
        return this.frame;
    }

    /**
     * Derives insetBase from the screen density bucket and insetAmount from it and half the stroke
     * width. Densities not listed, such as 213 or 640, fall to the default of -4.
     */
    private void updateInsets(int densityDpi, boolean fixed) {
        float halfStroke;
        if (fixed) {
            halfStroke = ((this.baseSize * this.fixedScale) * this.sizeRatio) / 2.0f;
        } else {
            halfStroke = ((this.baseSize * this.sizeRatio) / 2.0f) / this.scale;
        }
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW /*120*/:
                this.insetBase = -2.0f;
                break;
            case DisplayMetrics.DENSITY_MEDIUM /*160*/:
                this.insetBase = -3.0f;
                break;
            case DisplayMetrics.DENSITY_HIGH /*240*/:
                this.insetBase = -4.0f;
                break;
            case DisplayMetrics.DENSITY_XHIGH /*320*/:
                this.insetBase = -5.0f;
                break;
            case DisplayMetrics.DENSITY_XXHIGH /*480*/:
                this.insetBase = -5.0f;
                break;
            default:
                this.insetBase = -4.0f;
                break;
        }
        // Example: at 320 dpi with baseSize 20 px, sizeRatio 0.5 and scale 1, halfStroke is 5, so
        // insetAmount is (int)(-5 - 5) = -10 and the frame reaches 10 px past each bitmap edge.
        this.insetAmount = (int) (this.insetBase - Math.floor(halfStroke));
    }

    public final void setShowBorder(boolean show) {
        this.showBorder = show;
    }

    private static Rect toRect(RectF rectF) {
        // Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2.
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Returns null and changes nothing when the bitmap is invalid. Otherwise it returns a
     * bitmap-sized rect at the origin and, as side effects, resets outlinePoints, originalPoints,
     * mappedPoints, the content size, the frame bounds and, in fixed mode, paddedBounds.
     */
    private RectF computeBounds() {
        if (!BitmapUtils.isValid(this.bitmapHolder.getBitmap())) {
            return null;
        }
        int bitmapWidth = this.bitmapHolder.getWidth();
        int bitmapHeight = this.bitmapHolder.getHeight();
        float halfStroke = this.boundsFixed ? ((this.baseSize * this.fixedScale) * this.sizeRatio) / 2.0f : ((this.baseSize * this.sizeRatio) / 2.0f) / this.scale;
        RectF rect = new RectF(0.0f, 0.0f, (float) bitmapWidth, (float) bitmapHeight);
        float[] outline = new float[16];
        // The top and bottom segments run halfStroke past each side so they fill the corner
        // squares that the centered left and right strokes leave open.
        outline[0] = rect.left - halfStroke;
        outline[1] = rect.top;
        outline[2] = rect.right + halfStroke;
        outline[3] = rect.top;
        outline[4] = rect.left - halfStroke;
        outline[5] = rect.bottom;
        outline[6] = rect.right + halfStroke;
        outline[7] = rect.bottom;
        outline[8] = rect.left;
        outline[9] = rect.top;
        outline[10] = rect.left;
        outline[11] = rect.bottom;
        outline[12] = rect.right;
        outline[13] = rect.top;
        outline[14] = rect.right;
        outline[15] = rect.bottom;
        this.outlinePoints = outline;
        // Both reduce to the bitmap size: right minus left, and bottom minus top.
        float width = this.outlinePoints[12] - this.outlinePoints[10];
        float height = this.outlinePoints[11] - this.outlinePoints[9];
        // Nine control points as x/y pairs, clockwise from the top-left corner through the edge
        // midpoints, with the center last at 16 and 17; entries not set stay 0.
        float[] points = new float[18];
        points[2] = width / 2.0f;
        points[4] = width;
        points[6] = width;
        points[7] = height / 2.0f;
        points[8] = width;
        points[9] = height;
        points[10] = width / 2.0f;
        points[11] = height;
        points[12] = 0.0f;
        points[13] = height;
        points[14] = 0.0f;
        points[15] = height / 2.0f;
        points[16] = width / 2.0f;
        points[17] = height / 2.0f;
        this.originalPoints = points;
        // Cloned so that mapping in draw writes into mappedPoints without touching the unmapped
        // points.
        this.mappedPoints = this.originalPoints.clone();
        this.contentWidth = (float) bitmapWidth;
        this.contentHeight = (float) bitmapHeight;
        if (this.boundsFixed) {
            RectF fixedRect = new RectF(0.0f, 0.0f, this.contentWidth, this.contentHeight);
            if (this.drawOutline) {
                // A negative insetAmount enlarges the rect, so the frame surrounds the outline.
                fixedRect.inset(this.insetAmount, this.insetAmount);
            } else {
                // Without an outline, the horizontal inset is insetBase times fixedScale and the
                // vertical inset is half of that.
                fixedRect.inset(this.insetBase * this.fixedScale, (this.insetBase * this.fixedScale) / 2.0f);
            }
            if (this.frame != null) {
                this.frame.setBounds(toRect(fixedRect));
            }
            // Wider than the bitmap by the full stroke (halfStroke on each side), but not taller.
            this.paddedBounds = new RectF(0.0f, 0.0f, this.contentWidth + (halfStroke * 2.0f), this.contentHeight);
        } else {
            if (this.drawOutline) {
                rect.inset(this.insetAmount, this.insetAmount);
            } else {
                rect.inset(this.insetBase, this.insetBase);
            }
            if (this.frame != null) {
                this.frame.setBounds(toRect(rect));
            }
        }
        return new RectF(0.0f, 0.0f, width, height);
    }

    /**
     * Ignores a null or recycled bitmap and keeps the previous bitmap and bounds. anchor must be
     * set before this call, because its fractions place the item on the canvas.
     */
    public final void loadBitmap(Bitmap bitmap, int sourceId, boolean updateOffset) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmapHolder.setBitmap(bitmap);
            this.sourceId = sourceId;
            this.bounds = computeBounds();
            if (updateOffset) {
                this.offsetX = (((float) this.canvasWidth) * this.anchor.x) - (this.paddedBounds.width() / 2.0f);
                this.offsetY = (((float) this.canvasHeight) * this.anchor.y) - (this.paddedBounds.height() / 2.0f);
            }
            if (this.bounds != null) {
                // Centers the bitmap on the anchor. Example: a 1000x800 canvas, anchor (0.5, 0.5)
                // and a 400x300 bitmap give offsets of 500 - 200 = 300 and 400 - 150 = 250.
                this.boundsOffsetX = (((float) this.canvasWidth) * this.anchor.x) - (this.bounds.width() / 2.0f);
                this.boundsOffsetY = (((float) this.canvasHeight) * this.anchor.y) - (this.bounds.height() / 2.0f);
            }
        }
    }

    public final ISGPUFilter getGpuFilter() {
        return this.itemState.getGpuFilter();
    }

    public final ISCropFilter getCropFilter() {
        return this.itemState.getCropFilter();
    }

    /**
     * Also marks the shared state as selected.
     */
    public final void setCropFilter(ISCropFilter cropFilter) {
        this.itemState.setCropFilter(cropFilter);
        this.itemState.setSelected(true);
    }

    public final int getSourceId() {
        return this.sourceId;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Insets and bounds are recomputed on every frame, because scale, sizeRatio or the bitmap
        // may have changed since the last one.
        updateInsets(this.context.getResources().getDisplayMetrics().densityDpi, this.boundsFixed);
        this.bounds = computeBounds();
        if (this.bounds == null) {
            LogUtils.debug("FreeItem", "mBounds = null !!!!!");
            return;
        }
        canvas.save();
        this.matrix.reset();
        // In fixed mode scale stays out of the matrix; fixedScale enters only through the stroke
        // and inset sizes.
        if (!this.boundsFixed) {
            // The steps are post-concatenated, so they apply in order: scale, then flip, then
            // rotate, all about the bitmap center, and translate last.
            this.matrix.postScale(this.scale, this.scale, this.bounds.width() / 2.0f, this.bounds.height() / 2.0f);
        }
        Matrix itemMatrix = this.matrix;
        float flipY = -1.0f;
        float flipX = isFlippedX() ? -1.0f : 1.0f;
        if (!isFlippedY()) {
            flipY = 1.0f;
        }
        itemMatrix.postScale(flipX, flipY, this.bounds.width() / 2.0f, this.bounds.height() / 2.0f);
        this.matrix.postRotate(this.rotation, this.bounds.width() / 2.0f, this.bounds.height() / 2.0f);
        // boundsOffset centers the bitmap on the anchor, and translateX/Y add the user's drag on
        // top.
        this.matrix.postTranslate(this.translateX + this.boundsOffsetX, this.translateY + this.boundsOffsetY);
        // Refreshes the mapped points that getCenter, getTouchRect, scaleBy and getScaleRatio
        // read.
        this.matrix.mapPoints(this.mappedPoints, this.originalPoints);
        // The item is off screen when its center and all of its shrunk outline points lie outside the canvas
        boolean offScreen;
        // The bounds checks are strict, so a point lying exactly on a canvas edge counts as
        // outside.
        if (!(this.mappedPoints[16] > 0.0f && this.mappedPoints[16] < ((float) this.canvasWidth)
                && this.mappedPoints[17] > 0.0f && this.mappedPoints[17] < ((float) this.canvasHeight))) {
            float[] shrunkPoints = new float[18];
            this.scaleMatrix.reset();
            // Pulls every point 25% toward the center, so a point only counts as visible when it
            // lies well inside the item's edges.
            this.scaleMatrix.postScale(0.75f, 0.75f, this.mappedPoints[16], this.mappedPoints[17]);
            this.scaleMatrix.mapPoints(shrunkPoints, this.mappedPoints);
            offScreen = true;
            // Checks the eight edge points; the center at 16 and 17 was already found outside.
            for (int index = 0; index < 16; index += 2) {
                if (shrunkPoints[index] > 0.0f && shrunkPoints[index] < ((float) this.canvasWidth)
                        && shrunkPoints[index + 1] > 0.0f && shrunkPoints[index + 1] < ((float) this.canvasHeight)) {
                    offScreen = false;
                    break;
                }
            }
        } else {
            offScreen = false;
        }
        if (offScreen) {
            // wasVisible makes sure the translation is saved once, on the first off-screen frame;
            // when the item is back on screen, both flags clear.
            if (!this.wasVisible) {
                this.justShown = true;
                saveTranslation();
                this.wasVisible = true;
            }
        } else {
            this.wasVisible = false;
            this.justShown = false;
        }
        canvas.concat(this.matrix);
        if (this.frame != null && this.showBorder) {
            this.frame.draw(canvas);
        }
        if (!(this.bitmapHolder == null || this.bitmapHolder.isEmpty())) {
            canvas.drawBitmap(this.bitmapHolder.getBitmap(), 0.0f, 0.0f, this.bitmapPaint);
        }
        // The canvas already carries the matrix scale, so dividing by scale keeps the on-screen
        // width fixed. At scale 2, a 10 px stroke is set to 5 and drawn 10 px wide.
        if (this.drawOutline) {
            if (this.boundsFixed) {
                this.strokePaint.setStrokeWidth(this.fixedScale * this.baseSize * this.sizeRatio);
            } else {
                this.strokePaint.setStrokeWidth((this.baseSize * this.sizeRatio) / this.scale);
            }

            canvas.drawLines(this.outlinePoints, this.strokePaint);
        }
        if (this.selected && !this.boundsFixed) {
            this.borderPaint.setStrokeWidth(this.borderStrokeWidth / this.scale);
            // originalPoints 0/1 and 8/9 are the top-left and bottom-right corners in bitmap
            // coordinates. The rect is then grown by half the stroke so the border wraps the
            // outline.
            RectF rectF = new RectF(this.originalPoints[0], this.originalPoints[1], this.originalPoints[8], this.originalPoints[9]);
            float inset = (this.baseSize * this.sizeRatio) / this.scale;
            rectF.inset(-inset / 2.0f, (-inset) / 2.0f);
            // The corner radius is divided by scale for the same reason as the stroke width.
            canvas.drawRoundRect(rectF, this.cornerRadius / this.scale, this.cornerRadius / this.scale, this.borderPaint);
        }
        canvas.restore();
    }

    @Override
    public final RectF getTouchRect() {
        float centerX = this.mappedPoints[16];
        float centerY = this.mappedPoints[17];
        float width = Math.abs(this.originalPoints[4] - this.originalPoints[0]);
        float height = Math.abs(this.originalPoints[9] - this.originalPoints[5]);
        return new RectF(centerX - (width / 2.0f), centerY - (height / 2.0f), centerX + (width / 2.0f), centerY + (height / 2.0f));
    }

    @Override
    public final void onTouchEnd() {
    }

    /**
     * Adds to the rotation that draw applies about the bitmap center; the angle is not wrapped to
     * 0..360.
     */
    public final void rotate(int degrees) {
        this.rotation += (float) degrees;
    }

    @Override
    public final void onScale(float factor, float pivotX, float pivotY) {
        scaleBy(factor);
    }

    @Override
    public final void rotate(float degrees) {
        this.rotation += degrees;
    }

    /**
     * Accepts the factor only if the scaled item stays within the canvas's larger side, or if it
     * shrinks; it returns whether scale changed. It trials the factor on a copy of the last drawn
     * matrix, about the mapped center.
     */
    public final boolean scaleBy(float factor) {
        Matrix scaledMatrix = new Matrix(this.matrix);
        scaledMatrix.postScale(factor, factor, this.mappedPoints[16], this.mappedPoints[17]);
        float[] points = this.originalPoints.clone();
        scaledMatrix.mapPoints(points, this.originalPoints);
        // Points 12/13 are the bottom-left corner and 4/5 the top-right corner, so these measure
        // the mapped left and top edges; the larger one is kept.
        float distance = distance(points[0], points[1], points[12], points[13]);
        float distance2 = distance(points[0], points[1], points[4], points[5]);
        if (distance < distance2) {
            distance = distance2;
        }
        boolean scaled = false;
        // Example on a 1080x1920 canvas: an edge scaled to 1500 passes, because 1500 <= 1920.
        // Growing it to 2250 is rejected and returns false. Any factor below 1 always passes.
        if (distance <= ((float) Math.max(this.canvasWidth, this.canvasHeight)) || factor < 1.0f) {
            this.scale *= factor;
            scaled = true;
        }
        return scaled;
    }

    @Override
    public final void moveBy(float dx, float dy) {
        this.translateY += dy;
        this.translateX += dx;
    }

    @Override
    public final void saveTranslation() {
        // The int casts drop the fraction toward zero, so 12.7 is saved as 12 and -3.9 as -3.
        this.savedTranslateX = (int) this.translateX;
        this.savedTranslateY = (int) this.translateY;
    }

    /**
     * Moves the item back to the translation saved when it last went off screen. It also clears
     * both flags, so the next off-screen frame saves again.
     */
    public final void resetTranslation() {
        this.justShown = false;
        this.wasVisible = false;
        this.translateX = this.savedTranslateX;
        this.translateY = this.savedTranslateY;
    }

    @Override
    public final boolean shouldUpdate(long time) {
        // Always asks for a redraw, whatever the time.
        return true;
    }

    @Override
    public final float getScaleRatio() {
        // The ratio of the mapped top edge length to its unmapped length. It reflects scale but
        // not rotation or flips, which keep lengths unchanged.
        return GeometryUtils.getDistance(this.mappedPoints[0], this.mappedPoints[1], this.mappedPoints[4], this.mappedPoints[5]) / GeometryUtils.getDistance(this.originalPoints[0], this.originalPoints[1], this.originalPoints[4], this.originalPoints[5]);
    }

}
