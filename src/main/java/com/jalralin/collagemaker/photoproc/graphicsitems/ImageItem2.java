/*
 * Loads one picture for a collage cell from a URI, runs it through a crop filter and a GPU filter,
 * and draws it with a plain colour, a blurred copy or a shape mask behind it. Loading reads the
 * image bounds first, picks a sample size from the larger layout side, reuses a copy from the
 * shared BitmapCache when one exists, and passes the bitmap to doFilter, which stores the cropped
 * source and the filtered result in the FilterChain. The placement lives in matrix: fitMatrix
 * builds it, and dstPoints mirrors it for scaleBy and getScaleRatio. draw paints to the screen
 * canvas, while drawBitmap paints the saved output at a larger size and then recycles its bitmaps.
 * draw, setBitmap and release hold the ImageItem2 class lock while they read or replace the
 * chain's bitmaps.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.jalralin.baseutils.cache.BitmapCache;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Stopwatch;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ColorPalette;
import com.jalralin.collagemaker.filter.FilterChain;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ShareUtils;

import java.security.InvalidParameterException;

public class ImageItem2 extends GraphicItem {
    /**
     * When valid, this is used in preference to filteredBitmap as the input for a blurred
     * background, and it is recycled at the end of drawBitmap.
     */
    protected Bitmap sourceBitmap;
    /**
     * Blurred background that updateBlurBg rebuilds; draw uses it when showFiltered is false. It
     * can be the very same object as the filtered bitmap when that bitmap is square, blurLevel is
     * 0 and there is no blur URI.
     */
    protected Bitmap blurBgBitmap;
    /**
     * Background that draw uses instead of blurBgBitmap when showFiltered is true; release
     * recycles it and sets it to null.
     */
    protected Bitmap bgBitmap;
    /**
     * Full-size filtered result that getMode produces for saving; drawBitmap throws if it is not
     * valid.
     */
    Bitmap filteredBitmap;
    /**
     * When true, draw shows the chain's source bitmap (before the GPU filter) and bgBitmap; when
     * false it shows the result bitmap and blurBgBitmap.
     */
    boolean showFiltered;
    /**
     * Shape bitmap decoded by applyMaskShape; drawMasked draws it first so that later layers only
     * land on its pixels.
     */
    Bitmap maskBitmap;
    /**
     * Single-colour bitmap in the background colour, used under the mask when blurLevel is -1.
     */
    Bitmap maskOverlay;
    boolean highlighted;
    /**
     * A value of -1 means a plain bgColor fill with no blur; the constructor replaces the default
     * with the stored preference.
     */
    protected int blurLevel = -1;
    /**
     * Any nonzero value makes clipToBounds clip to the layout rectangle; the constructor sets it
     * to 0.
     */
    private int clipMode;
    /**
     * Reference transform that isMatrixChanged compares matrix against.
     */
    Matrix baseMatrix;
    /**
     * Fraction of the canvas width that the mask shape spans in drawMasked, 0.75 by default.
     */
    float maskScale;
    int maskShapeIndex;
    boolean maskEnabled;
    /**
     * Mode 7 draws on a transparent canvas with no clip and crops the saved output to the item
     * bounds; mode 2 scales the image to cover the cell; modes 3 and 4 pin it to the top-left;
     * modes 5 and 6 pin it to the bottom-right; other values leave it centred.
     */
    protected int positionMode;
    /**
     * EXIF rotation and original size of the image used for the blurred background; the original
     * size starts out as the main image's size.
     */
    protected int blurBgRotation;
    protected int blurBgOrgWidth;
    protected int blurBgOrgHeight;
    /**
     * Long side divided by short side of the loaded bitmap, for example 4000x3000 gives 1.333.
     */
    private float fullModeScale;
    /**
     * Size of the current result bitmap, which is the coordinate space that matrix and srcPoints
     * map from.
     */
    protected int imageWidth;
    protected int imageHeight;
    /**
     * inSampleSize of the last decode; a cache hit reuses it because no decode takes place in that
     * case.
     */
    protected int sampleSize;
    /**
     * Full-resolution size read by a bounds-only decode; a negative value means the bounds could
     * not be read.
     */
    int orgImageWidth;
    int orgImageHeight;
    Uri fileUri;
    protected Uri blurUri;
    /**
     * Holds both the cropped source bitmap and the GPU-filtered result bitmap for drawing and
     * reloading.
     */
    protected FilterChain filterChain;
    ISCropFilter cropFilter;
    ISGPUFilter gpuFilter;
    private boolean filterEnabled;
    private boolean scaleLocked;
    private boolean rotationLocked;
    /**
     * Nine-entry buffer that saveState fills from the matrix.
     */
    private float[] matrixValues;
    /**
     * EXIF rotation in degrees; loadImage uses it to seed the crop matrix, and getCropWidth uses
     * it to choose the side.
     */
    private int exifRotation;

    /**
     * Sets up default geometry and filters; blurLevel is read from preferences, so the application
     * context must already exist.
     */
    public ImageItem2() {
        baseMatrix = new Matrix();
        maskScale = 0.75f;
        blurBgRotation = 0;
        blurBgOrgWidth = 0;
        blurBgOrgHeight = 0;
        exifRotation = 0;
        fullModeScale = 1.0f;
        orgImageWidth = 0;
        orgImageHeight = 0;
        clipMode = 0;
        positionMode = 1;
        cropFilter = new ISCropFilter();
        gpuFilter = new ISGPUFilter();
        matrixValues = new float[9];
        sampleSize = 0;
        filterChain = new FilterChain();
        // This replaces the -1 field initializer with whatever level is stored in preferences.
        blurLevel = AppPreferences.getImageBgBlurLevel(CollageMakerApplication.getContext());
    }

    final boolean hasBlurUri() {
        return blurUri != null;
    }

    public void setCropFilter(ISCropFilter crop) {
        this.cropFilter = crop;
    }

    public final ISGPUFilter getGpuFilter() {
        return this.gpuFilter;
    }

    public final ISCropFilter getCropFilter() {
        return this.cropFilter;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap filteredBmp;
        // The class-wide lock keeps the bitmaps from being replaced or released by setBitmap or
        // release in the middle of a draw.
        synchronized (ImageItem2.class) {
            if (showFiltered) {
                filteredBmp = filterChain.getSourceBitmap();
            } else {
                filteredBmp = filterChain.getResultBitmap();
            }
            // If neither chain bitmap is usable yet, nothing is drawn, not even the background.
            if (!BitmapUtils.isValid(filteredBmp)) {
                return;
            }
            // Flag value 3 sets ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2).
            Paint paint = new Paint(3);
            Matrix mMatrix = matrix;
            // The masked path paints its own background and image, so the normal background steps
            // below are skipped.
            if (maskEnabled) {
                drawMasked(canvas, filteredBmp, mMatrix, paint, maskScale);
                return;
            }
            Bitmap bgBmp;
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (blurLevel == -1) {
                canvas.drawColor(bgColor);
            } else {
                if (showFiltered) {
                    bgBmp = bgBitmap;
                } else {
                    bgBmp = blurBgBitmap;
                }
                if (BitmapUtils.isValid(bgBmp)) {
                    drawFullBitmap(bgBmp, canvas, paint);
                }
            }
            // Clipping comes after the background, so the background can cover the whole canvas
            // while the image stays inside the clip.
            clipToBounds(canvas, layoutWidth, layoutHeight);
            try {
                canvas.drawBitmap(filteredBmp, mMatrix, paint);
            } catch (Exception e) {
                // A drawing exception is reported and the frame goes on instead of throwing.
                ShareUtils.reportException(e);
            }
        }
    }

    /**
     * Position mode 7 is never clipped, because its output is already cropped to the item bounds.
     */
    protected void clipToBounds(Canvas canvas, int width, int height) {
        if (clipMode != 0 && positionMode != 7) {
            canvas.clipRect(new RectF(0.0f, 0.0f, (float) width, (float) height));
        }
    }

    @Override
    public int getMode(int maxSize, int controlPanelHeight) {
        // GridImageItem instances lock on their own class, so their release here does not share a
        // lock with plain ImageItem2 drawing.
        synchronized (this instanceof GridImageItem ? GridImageItem.class : ImageItem2.class) {
            if (this.filterChain != null) {
                this.filterChain.release();
            }
        }
        // By default the larger of the two arguments sets the decode edge; for example, 2048 and
        // 300 give 2048.
        int maxEdge = getMaxDimension(maxSize, controlPanelHeight);
        int sampleSize = BitmapUtils.calculateInSampleSize(maxEdge, maxEdge, this.orgImageWidth, this.orgImageHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bmp = BitmapUtils.decodeBitmap(context, fileUri, options, 1);
        // 773: the image could not be decoded, 262: filtering failed
        if (!BitmapUtils.isValid(bmp)) {
            return 773;
        }
        this.filteredBitmap = doFilter(bmp);
        if (BitmapUtils.isValid(this.filteredBitmap)) {
            return 0;
        }
        return 262;
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        RectF srcRect;
        Tracer.trace("ImageItem/Save");
        Canvas canvas = new Canvas(bitmap);
        if (!BitmapUtils.isValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
        int outSize = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix drawMatrix = new Matrix(matrix);
        // matrix maps from imageWidth by imageHeight space, so the larger filtered bitmap is first
        // scaled down into it; for example, 2000 px filtered against an imageWidth of 1000 gives
        // 0.5.
        drawMatrix.preScale(((float) imageWidth) / ((float) filteredBitmap.getWidth()), ((float) imageHeight) / ((float) filteredBitmap.getHeight()), 0.0f, 0.0f);
        float ratio = ((float) outSize) / ((float) layoutWidth);
        // Scales from screen layout to output pixels; for example, a 2160 output with a 1080
        // layout gives 2.
        drawMatrix.postScale(ratio, ratio, 0.0f, 0.0f);
        // These hold the output width and height as they are, whatever their names suggest.
        int bmpMaxSize = bitmap.getWidth();
        int bmpMinSize = bitmap.getHeight();
        if (positionMode == 7) {
            srcRect = getBounds();
            double bbox_width = (double) Math.abs(srcRect.right - srcRect.left);
            float bboxHeight = Math.abs(srcRect.top - srcRect.bottom);
            // With position mode 7, the item's on-screen bounds are moved to the output origin and
            // scaled so their longer side fills the output's longer side. For example, bounds of
            // 540x400 at (100, 50) with a 1080 output give boundsScale = 2 and a shift of (-200, -100).
            float boundsScale = ((float) Math.max(bmpMaxSize, bmpMinSize)) / ((float) Math.max(bbox_width, (double) bboxHeight));
            drawMatrix.postTranslate(srcRect.left * -boundsScale, srcRect.top * -boundsScale);
        }
        if (maskEnabled) {
            drawMasked(canvas, filteredBitmap, drawMatrix, paint, maskScale);
        } else {
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (blurLevel == -1) {
                canvas.drawColor(bgColor);
            } else {
                // A square filtered image with blur level 0 and no blur URI serves as its own
                // background, and no blurred copy is made.
                if (filteredBitmap.getWidth() == filteredBitmap.getHeight() && blurLevel == 0 && getBlurUri() == null) {
                    blurBgBitmap = filteredBitmap;
                }
                // If no background has been built yet, one is made now, preferring sourceBitmap
                // over the filtered bitmap.
                if (!BitmapUtils.isValid(blurBgBitmap)) {
                    if (BitmapUtils.isValid(sourceBitmap)) {
                        blurBgBitmap = applyBlur(sourceBitmap);
                    } else {
                        blurBgBitmap = applyBlur(filteredBitmap);
                    }
                }
                if (BitmapUtils.isValid(blurBgBitmap)) {
                    Rect srcBlurRect = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
                    srcRect = new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                    // The background follows backgroundMatrix, turned by the blur image's EXIF
                    // rotation about the layout centre when a blur URI is set.
                    Matrix mBgMatrix = new Matrix(backgroundMatrix);
                    if (!(blurBgRotation == 0 || getBlurUri() == null)) {
                        mBgMatrix.postRotate((float) blurBgRotation, ((float) layoutWidth) / 2.0f, ((float) layoutHeight) / 2.0f);
                    }
                    RectF outRect = new RectF();
                    mBgMatrix.mapRect(outRect, srcRect);
                    // Scales the mapped background so its width equals the output width; for
                    // example, a mapped width of 1080 on a 2160 canvas gives sx 2.
                    float sx = ((float) canvas.getWidth()) / Math.abs(outRect.left - outRect.right);
                    mBgMatrix.postScale(sx, sx);
                    mBgMatrix.mapRect(outRect, srcRect);
                    canvas.save();
                    // Moves the scaled background's top-left corner to the canvas origin before
                    // drawing.
                    canvas.translate(-outRect.left, -outRect.top);
                    canvas.concat(mBgMatrix);
                    canvas.drawBitmap(blurBgBitmap, srcBlurRect, srcRect, paint);
                    canvas.restore();
                }
            }
            clipToBounds(canvas, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(filteredBitmap, drawMatrix, paint);
        }
        canvas.save();
        // After these recycles, the same bitmaps cannot be drawn again until the item is reloaded.
        BitmapUtils.recycle(filteredBitmap);
        BitmapUtils.recycle(sourceBitmap);
        BitmapUtils.recycle(blurBgBitmap);
    }

    public boolean reloadOrgImage() {
        // Reloads from the item's own file at the current layout size.
        return reloadImage(fileUri);
    }

    protected boolean reloadImage(Uri imageUri) {
        return reloadImageSized(imageUri, layoutWidth, layoutHeight);
    }

    final boolean reloadImageSized(Uri imageUri, int width, int height) {
        // Decodes the URI (or copies it from the cache), filters it, installs it as the result
        // bitmap, and keeps the on-screen size the same even if the new bitmap has a different
        // resolution. It returns false when decoding or filtering fails, including after the
        // single lower-resolution retry.
        try {
            Tracer.trace("ImageItem/ReloadImage");
            BitmapFactory.Options options = new BitmapFactory.Options();
            int maxEdge = getMaxDimension(width, height);
            Bitmap bmp = null;
            Bitmap cachedBmp = BitmapCache.getInstance().get(imageUri.getPath());
            if (BitmapUtils.isValid(cachedBmp)) {
                // The cache holds immutable copies, so a mutable copy is made for filtering, and
                // the last sampleSize is reused because no decode happens.
                bmp = cachedBmp.copy(cachedBmp.getConfig(), true);
                options.inSampleSize = sampleSize;
                LogUtils.info("ImageItem", "Load from cache");
            }
            if (bmp == null) {
                options.inJustDecodeBounds = true;
                BitmapUtils.decode(context, imageUri, options);
                orgImageHeight = options.outHeight;
                orgImageWidth = options.outWidth;
                blurBgOrgHeight = orgImageHeight;
                blurBgOrgWidth = orgImageWidth;
                // This compares Uri instances, not their text: for the item's own file object the
                // bounds just read decide the sample size, while any other URI has its bounds read
                // again and a negative size returns false.
                if (fileUri == imageUri) {
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(maxEdge, maxEdge, orgImageWidth, orgImageHeight);
                } else {
                    options.inJustDecodeBounds = true;
                    BitmapUtils.decode(context, imageUri, options);
                    int outH = options.outHeight;
                    int outW = options.outWidth;
                    if (outW < 0 || outH < 0) {
                        return false;
                    }
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(maxEdge, maxEdge, outW, outH);
                }
                options.inJustDecodeBounds = false;
                bmp = BitmapUtils.decodeBitmap(context, imageUri, options, 1);
                if (bmp != null && BitmapCache.getInstance().isEnabled()) {
                    // An immutable copy is cached under the file path, so later loads of the same
                    // path can skip decoding.
                    BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
                }
            }
            if (BitmapUtils.isValid(bmp)) {
                try {
                    LogUtils.error("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                    bmp = doFilter(bmp);
                    LogUtils.error("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                } catch (OutOfMemoryError oom) {
                    // Retry once at half the resolution
                    LogUtils.error("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
                    BitmapUtils.recycle(bmp);
                    System.gc();
                    System.gc();
                    // Doubling the sample size quarters the pixel count; for example, a sample
                    // size of 2 becomes 4.
                    options.inSampleSize *= 2;
                    LogUtils.error("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter");
                    bmp = BitmapUtils.decodeBitmap(context, imageUri, options, 1);
                    if (!BitmapUtils.isValid(bmp)) {
                        return false;
                    }
                    if (BitmapCache.getInstance().isEnabled()) {
                        BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
                    }
                    bmp = doFilter(bmp);
                    LogUtils.error("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null?" + (bmp == null));
                }
                if (BitmapUtils.isValid(bmp)) {
                    sampleSize = options.inSampleSize;
                    setBitmap(bmp);
                    // Compensates for a change in resolution so the picture stays the same size on
                    // screen; for example, an old width of 1000 and a new width of 500 give a
                    // pre-scale of 2.
                    if (imageWidth != bmp.getWidth()) {
                        float ratio = ((float) imageWidth) / ((float) bmp.getWidth());
                        matrix.preScale(ratio, ratio);
                    }
                    imageWidth = bmp.getWidth();
                    imageHeight = bmp.getHeight();
                    // Fit scale is the smaller of the width and height ratios; for example, a
                    // 1080x1080 cell with a 500x750 image gives min(2.16, 1.44) = 1.44.
                    initialScale = Math.min((((double) width) * 1.0d) / ((double) imageWidth), (((float) height) * 1.0f) / ((float) imageHeight));
                    return true;
                }
            }
            return false;
        } catch (OutOfMemoryError oom2) {
            Tracer.trace("ReInit_OOM");
            Tracer.trace("ReInit_OOM");
            ShareUtils.reportException(oom2);
            return false;
        }
    }

    /**
     * Loads fileUri at the layout size; item type 0 is set only on success, and any exception is
     * logged and turned into false.
     */
    public boolean init() {
        boolean success = false;
        try {
            // The layout type is given to the chain before loading, so it is in place when
            // doFilter stores the bitmaps.
            this.filterChain.setLayoutType(ItemUtils.getLayoutType());
            success = loadFromUri(this.fileUri);
            if (success) {
                setItemType(0);
            }
        } catch (Exception e) {
            LogUtils.error("ImageItem", "InitException", e);
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Stores the flag for doFilter and passes it on to the chain.
     */
    public void setFilterEnabled(boolean enable) {
        this.filterEnabled = enable;
        filterChain.setEnabled(enable);
    }

    /**
     * Runs the GPU filter again over the chain's source bitmap, first reloading the original if no
     * source is held, then rescales matrix so the new result keeps its on-screen size.
     */
    public final void applyFilter() {
        if (this.gpuFilter != null) {
            LogUtils.debug("ImageItem", "Do filter start" + this.filterChain);
            if (!this.filterChain.hasSourceBitmap()) {
                reloadOrgImage();
            }
            Bitmap bmp = this.gpuFilter.reapply(this.filterChain.getSourceBitmap());
            this.filterChain.setResultBitmap(bmp);
            if (imageWidth != bmp.getWidth()) {
                float ratio = ((float) imageWidth) / ((float) bmp.getWidth());
                matrix.preScale(ratio, ratio);
            }
            imageWidth = bmp.getWidth();
            imageHeight = bmp.getHeight();
            // srcPoints holds the top-left, top-right, bottom-right and bottom-left corners as x,y
            // pairs, followed by the centre at indexes 8 and 9.
            srcPoints[0] = 0.0f;
            srcPoints[1] = 0.0f;
            srcPoints[2] = (float) imageWidth;
            srcPoints[3] = 0.0f;
            srcPoints[4] = (float) imageWidth;
            srcPoints[5] = (float) imageHeight;
            srcPoints[6] = 0.0f;
            srcPoints[7] = (float) imageHeight;
            srcPoints[8] = ((float) imageWidth) / 2.0f;
            srcPoints[9] = ((float) imageHeight) / 2.0f;
            initialScale = Math.min((((double) layoutWidth) * 1.0d) / ((double) imageWidth), (((float) layoutHeight) * 1.0f) / ((float) imageHeight));
            matrix.mapPoints(dstPoints, srcPoints);
            LogUtils.debug("ImageItem", "Do filter end" + this.filterChain);
        }
    }

    /**
     * Applies the crop filter first, hands the cropped bitmap to the chain as its source, then
     * runs the GPU filter and stores that as the chain's result. Without a GPU filter, the chain's
     * copy of the source is returned.
     */
    protected final Bitmap doFilter(Bitmap bitmap) {
        if (this.cropFilter != null) {
            bitmap = this.cropFilter.apply(bitmap);
            LogUtils.debug("ImageItem", "mCropFilter=" + bitmap);
        }
        if (BitmapUtils.isValid(bitmap)) {
            this.filterChain.setSourceBitmap(bitmap);
            // Reads the bitmap back from the chain, so the later steps work on the object the
            // chain holds.
            bitmap = this.filterChain.getSourceBitmap();
        }
        if (this.filterEnabled && !BitmapUtils.isValid(this.filterChain.getSourceBitmap()) && BitmapUtils.isValid(this.filterChain.getSourceBitmap())) {
            if (BitmapUtils.isValid(this.bgBitmap)) {
                BitmapUtils.recycle(this.bgBitmap);
            }
            if (getBlurUri() == null || !FileUtils.exists(getBlurUri().getPath())) {
                this.bgBitmap = applyBlur(this.filterChain.getSourceBitmap());
            } else {
                this.bgBitmap = createBlurBg(getBlurUri());
            }
        }
        if (this.gpuFilter != null) {
            // A bitmap with no known config is copied as a mutable RGB_565 bitmap and the original
            // is recycled before the GPU filter runs.
            if (BitmapUtils.isValid(bitmap) && bitmap.getConfig() == null) {
                Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.RGB_565 : bitmap.getConfig(), true);
                BitmapUtils.recycle(bitmap);
                bitmap = mutableBitmap;
            }
            bitmap = this.gpuFilter.apply(bitmap);
            LogUtils.debug("ImageItem", "mGPUFilter=" + bitmap);
            this.filterChain.setResultBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * Loads at the current layout size; subclasses can override this to load differently.
     */
    protected boolean loadFromUri(Uri imageUri) {
        return loadImage(imageUri, this.layoutWidth, this.layoutHeight);
    }

    /**
     * First load of a URI: reads the EXIF rotation and the bounds, decodes or copies from the
     * cache, filters (retrying once at half resolution on out-of-memory), then fits matrix to the
     * width and height given and maps the corner points. It returns false if the bounds cannot be
     * read or no bitmap is decoded.
     */
    protected final boolean loadImage(Uri imageUri, int width, int height) {
        Stopwatch.getInstance().start();
        this.exifRotation = BitmapUtils.getExifDegree(this.context, imageUri);
        Stopwatch.getInstance();
        Stopwatch.record("get exifDegree");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decode(this.context, imageUri, options);
        this.orgImageHeight = options.outHeight;
        this.orgImageWidth = options.outWidth;
        this.blurBgOrgHeight = this.orgImageHeight;
        this.blurBgOrgWidth = this.orgImageWidth;
        LogUtils.debug("ImageItem", "imageUri=" + imageUri.toString());
        LogUtils.debug("ImageItem", "orgImageHeight=" + this.orgImageHeight + ", orgImageWidth=" + this.orgImageWidth);
        // Negative bounds mean the file could not be read as an image; error code 772 is recorded
        // for the caller.
        if (this.orgImageWidth < 0 || this.orgImageHeight < 0) {
            AppConfig.errorCode.set(772);
            return false;
        }
        Bitmap bmp = null;
        Bitmap cachedBitmap = BitmapCache.getInstance().get(imageUri.getPath());
        if (BitmapUtils.isValid(cachedBitmap)) {
            LogUtils.info("ImageItem", "load from cache");
            bmp = cachedBitmap.copy(cachedBitmap.getConfig(), true);
            options.inSampleSize = sampleSize;
        }
        if (bmp == null) {
            LogUtils.info("ImageItem", "No bitmap cache find, reload from file");
            int maxEdge = getMaxDimension(width, height);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(maxEdge, maxEdge, this.orgImageWidth, this.orgImageHeight);
            options.inJustDecodeBounds = false;
            bmp = BitmapUtils.decodeBitmap(this.context, imageUri, options, 1);
            // sampleSize is set again after the branch, so a cache hit keeps the previous value.
            this.sampleSize = options.inSampleSize;
            if (bmp != null && BitmapCache.getInstance().isEnabled()) {
                BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
            }
        }
        if (bmp == null) {
            return false;
        }
        this.sampleSize = options.inSampleSize;
        if (this.cropFilter == null) {
            LogUtils.debug("ImageItem", "mCropFilter is Null");
        }
        // If a crop filter exists but has no matrix yet, it receives a rotation by the EXIF degree
        // about the centre of the given width and height.
        if (!(this.cropFilter == null || this.cropFilter.hasMatrix())) {
            float degree = (float) this.exifRotation;
            Matrix mCurrentPreviewMatrix = new Matrix();
            mCurrentPreviewMatrix.postRotate(degree, ((float) width) / 2.0f, ((float) height) / 2.0f);
            this.cropFilter.setMatrix(mCurrentPreviewMatrix);
        }
        try {
            LogUtils.debug("ImageItem", "doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
            bmp = doFilter(bmp);
            LogUtils.debug("ImageItem", "after doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
        } catch (OutOfMemoryError oom) {
            // Retry once at half the resolution
            LogUtils.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",sampleSize=" + options.inSampleSize);
            BitmapUtils.recycle(bmp);
            System.gc();
            System.gc();
            options.inSampleSize *= 2;
            LogUtils.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",decrease sampleSize=" + options.inSampleSize + ",then retry doFilter");
            bmp = BitmapUtils.decodeBitmap(this.context, imageUri, options, 1);
            if (bmp == null) {
                LogUtils.debug("ImageItem", "again create bitmap failed, bmp == null");
                return false;
            }
            if (BitmapCache.getInstance().isEnabled()) {
                BitmapCache.getInstance().put(imageUri.getPath(), bmp.copy(bmp.getConfig(), false));
            }
            bmp = doFilter(bmp);
            LogUtils.debug("ImageItem", "OutOfMemoryError in doFilter, uri=" + imageUri + ",after retry doFilter, bmp is null ? " + (bmp == null));
        }
        setBitmap(bmp);
        // A bitmap whose orientation no longer matches the chain falls back to position mode 1.
        if (isAspectMismatched()) {
            this.positionMode = 1;
        }
        if (this.matrix == null) {
            LogUtils.debug("ImageItem", "matrix=null");
        }
        this.imageWidth = bmp.getWidth();
        this.imageHeight = bmp.getHeight();
        if (this.imageWidth > 0 && this.imageHeight > 0) {
            this.fullModeScale = ((float) Math.max(this.imageWidth, this.imageHeight)) / ((float) Math.min(this.imageWidth, this.imageHeight));
        }
        this.srcPoints[0] = 0.0f;
        this.srcPoints[1] = 0.0f;
        this.srcPoints[2] = (float) this.imageWidth;
        this.srcPoints[3] = 0.0f;
        this.srcPoints[4] = (float) this.imageWidth;
        this.srcPoints[5] = (float) this.imageHeight;
        this.srcPoints[6] = 0.0f;
        this.srcPoints[7] = (float) this.imageHeight;
        // The centre uses integer halves; for example, a width of 1001 gives 500.
        this.srcPoints[8] = (float) (this.imageWidth / 2);
        this.srcPoints[9] = (float) (this.imageHeight / 2);
        this.initialScale = Math.min((((double) width) * 1.0d) / ((double) this.imageWidth), (((float) height) * 1.0f) / ((float) this.imageHeight));
        // The matrix must be fitted before the mapping, because dstPoints is derived from it.
        resetMatrix();
        this.matrix.mapPoints(this.dstPoints, this.srcPoints);
        return true;
    }

    // True when the bitmap's orientation (landscape/portrait) differs from the filter chain's
    protected boolean isAspectMismatched() {
        boolean mismatched = true;
        // Unknown sizes, no chain, and position modes 7 and 2 never count as mismatched.
        if (this.filterChain != null && this.imageWidth != 0 && this.imageHeight != 0 && this.positionMode != 7 && this.positionMode != 2) {
            // For example, a 1200x800 image against a 600x900 chain fails the first clause, so it
            // stays mismatched; a 1200x800 image against a 900x600 chain passes both clauses.
            if ((this.imageWidth <= this.imageHeight || this.filterChain.getWidth() >= this.filterChain.getHeight())
                    && (this.imageWidth >= this.imageHeight || this.filterChain.getWidth() <= this.filterChain.getHeight())) {
                mismatched = false;
            }
        } else {
            mismatched = false;
        }
        return mismatched;
    }

    /**
     * With blurLevel -1, setBgColor rebuilds the colour overlay first; then the shape bitmap is
     * decoded again from maskShapeIndex.
     */
    protected void refreshMask() {
        if (this.maskEnabled) {
            if (this.blurLevel == -1) {
                setBgColor(this.bgColor);
            }
            applyMaskShape(this.maskShapeIndex);
        }
    }

    public void resetMatrix() {
        fitMatrix(this.layoutWidth, this.layoutHeight, this.imageWidth, this.imageHeight);
    }

    /**
     * Resets matrix to place an imgWidth by imgHeight image in a maxWidth by maxHeight cell: it
     * fits the whole image with 5 px of slack, centres it, then adjusts for positionMode. It does
     * nothing if the chain is null.
     */
    public final void fitMatrix(int maxWidth, int maxHeight, int imgWidth, int imgHeight) {
        if (this.filterChain != null) {
            getMatrix().reset();
            // Example: a 1080x1080 cell with a 2000x1500 image gives min(1085/1500, 1085/2000) =
            // 0.5425.
            scale = Math.min((((float) maxHeight) + 5.0f) / ((float) imgHeight), (((float) maxWidth) + 5.0f) / ((float) imgWidth));
            // For rotation or flip, the image is centred on the origin, flipped, rotated, then
            // shifted by half of its possibly swapped size so it starts at the origin again.
            if (degree != 0.0f || hFlip || vFlip) {
                int w;
                int h;
                if (isSwapped()) {
                    w = getImageHeight();
                    h = getImageWidth();
                } else {
                    w = getImageWidth();
                    h = getImageHeight();
                }
                matrix.postTranslate(((float) (-getImageWidth())) / 2.0f, ((float) (-getImageHeight())) / 2.0f);
                if (hFlip) {
                    matrix.postScale(-1.0f, 1.0f, 0.0f, 0.0f);
                }
                if (vFlip) {
                    matrix.postScale(1.0f, -1.0f, 0.0f, 0.0f);
                }
                matrix.postRotate(degree);
                matrix.postTranslate(((float) w) / 2.0f, ((float) h) / 2.0f);
            }
            matrix.postScale((float) scale, (float) scale, 0.0f, 0.0f);
            // Centring offsets; continuing the example, dx = (1080 - 1085) / 2 = -2.5 and dy =
            // (1080 - 813.75) / 2 = 133.125.
            float dx = ((float) (((double) maxWidth) - (((double) imgWidth) * scale))) / 2.0f;
            float dy = ((float) (((double) maxHeight) - (((double) imgHeight) * scale))) / 2.0f;
            matrix.postTranslate(dx, dy);
            RectF outRect = new RectF();
            RectF imageRect = new RectF(0.0f, 0.0f, (float) imgWidth, (float) imgHeight);
            matrix.mapRect(outRect, imageRect);
            switch (this.positionMode) {
                case 2: {
                    // Cover mode scales about the cell centre by the larger of the two fill
                    // ratios; in the example sx = 1 and sy = 1.333, so scale becomes 0.7233.
                    double sx = (((float) maxWidth) + 5.0f) / (scale * imgWidth);
                    double sy = (((float) maxHeight) + 5.0f) / (scale * imgHeight);
                    matrix.postScale((float) Math.max(sx, sy), (float) Math.max(sx, sy), ((float) maxWidth) / 2.0f, ((float) maxHeight) / 2.0f);
                    scale *= Math.max(sx, sy);
                    break;
                }
                case 3:
                    // Moves the mapped image's top-left corner onto the cell's top-left corner.
                    matrix.postTranslate(-outRect.left, -outRect.top);
                    break;
                case 4:
                    matrix.postTranslate(-outRect.left, -outRect.top);
                    break;
                case 5:
                    // Moves the mapped image's bottom-right corner onto the cell's bottom-right
                    // corner.
                    matrix.postTranslate(((float) maxWidth) - outRect.right, ((float) maxHeight) - outRect.bottom);
                    break;
                case 6:
                    matrix.postTranslate(((float) maxWidth) - outRect.right, ((float) maxHeight) - outRect.bottom);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses Matrix.equals, so any difference in any entry counts as a change.
     */
    public final boolean isMatrixChanged() {
        return !this.baseMatrix.equals(this.matrix);
    }

    public final void scaleBy(float scale) {
        // Scales about the current on-screen centre held in dstPoints, then remaps the points so
        // later calls see the new centre.
        this.matrix.postScale(scale, scale, this.dstPoints[8], this.dstPoints[9]);
        this.matrix.mapPoints(this.dstPoints, this.srcPoints);
    }

    /**
     * Does nothing without a valid result bitmap; it blurs the blur-URI file when that file
     * exists, and the result bitmap otherwise.
     */
    protected void updateBlurBg() {
        if (BitmapUtils.isValid(this.filterChain.getResultBitmap())) {
            if (getBlurUri() == null || !FileUtils.exists(getBlurUri().getPath())) {
                this.blurBgBitmap = applyBlur(this.filterChain.getResultBitmap());
            } else {
                this.blurBgBitmap = createBlurBg(getBlurUri());
            }
        }
    }

    protected Bitmap applyBlur(Bitmap src) {
        // The rotation degree is cut to an int, and the blur scale depends on whether a grid
        // container is present.
        return BitmapUtils.createBlurBitmap(src, this.blurLevel, (int) this.degree, this.backgroundMatrix, ItemUtils.getBlurScale(this.context, ItemUtils.hasGridContainer()));
    }

    @Override
    public RectF getBounds() {
        // Returns the axis-aligned box of the image under matrix, which is larger than the image
        // itself once it is rotated.
        RectF bitmapOrgBounds = new RectF(0.0f, 0.0f, (float) this.imageWidth, (float) this.imageHeight);
        RectF bitmapDstBounds = new RectF();
        this.matrix.mapRect(bitmapDstBounds, bitmapOrgBounds);
        return bitmapDstBounds;
    }

    @Override
    public void release() {
        // Frees the chain's bitmaps and both backgrounds under the class lock; draw then returns
        // early until the bitmaps are loaded again.
        synchronized (ImageItem2.class) {
            if (this.filterChain != null) {
                this.filterChain.release();
            }
            LogUtils.debug("ImageItem", "mBlurBgBitmap is recycled:" + BitmapUtils.recycle(this.blurBgBitmap));
            this.blurBgBitmap = null;
            BitmapUtils.recycle(this.bgBitmap);
            this.bgBitmap = null;
        }
    }

    public int getPositionMode() {
        return this.positionMode;
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public final Bitmap getBaseBitmap() {
        return this.filterChain.getResultBitmap();
    }

    private void setBitmap(Bitmap bitmap) {
        // The result bitmap and its blurred background are replaced together under the lock that
        // draw uses, so a frame sees both old or both new.
        synchronized (ImageItem2.class) {
            this.filterChain.setResultBitmap(bitmap);
            updateBlurBg();
        }
    }

    public final Uri getFileUri() {
        return this.fileUri;
    }

    public final void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setBlurLevel(int v) {
        // The same value is a no-op; otherwise the blur is rebuilt, the mask overlay is refreshed
        // and the item is marked changed.
        if (v != this.blurLevel) {
            this.blurLevel = v;
            updateBlurBg();
            refreshMaskOverlay(this.bgColor);
            setChanged(true);
        }
    }

    @Override
    public void setBgColor(int color) {
        super.setBgColor(color);
        // Keeps the mask's colour overlay in step with the new background colour.
        refreshMaskOverlay(color);
    }

    public void applyMaskShape(int shapeIndex) {
        // An index of zero or below turns the mask off and keeps the index as given.
        if (shapeIndex <= 0) {
            this.maskEnabled = false;
            this.maskShapeIndex = shapeIndex;
            return;
        }
        this.maskEnabled = true;
        if (BitmapUtils.isValid(this.maskBitmap)) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }
        this.maskShapeIndex = shapeIndex;
        // The index must be within MASK_SHAPE_RES_IDS, or this throws.
        int resId = ColorPalette.MASK_SHAPE_RES_IDS[this.maskShapeIndex];
        try {
            this.maskBitmap = BitmapUtils.decodeResource(this.context, resId);
        } catch (OutOfMemoryError e) {
            // If decoding runs out of memory, maskBitmap stays null while maskEnabled remains
            // true.
            this.maskBitmap = null;
        }
    }

    public final int getMaskShapeIndex() {
        return this.maskShapeIndex;
    }

    public void setMaskScale(float v) {
        this.maskScale = v;
    }

    public final float getMaskScale() {
        return this.maskScale;
    }

    public int getBlurLevel() {
        return this.blurLevel;
    }

    public float getFullModeScale() {
        return this.fullModeScale;
    }

    protected final void refreshMaskOverlay(int bgColor) {
        // An overlay is only needed when the mask is on and the background is a plain colour.
        if (this.maskEnabled && this.blurLevel == -1) {
            BitmapUtils.recycle(this.maskOverlay);
            this.maskOverlay = BitmapUtils.createColorBitmap(bgColor);
        }
    }

    private void drawMasked(Canvas canvas, Bitmap bitmap, Matrix otherMatrix, Paint paint, float factor) {
        // Layers: first the mask shape, then (SRC_IN) the background and the image only where the
        // mask has pixels, then (DST_ATOP) the background again. The Paint keeps its last xfermode
        // afterwards, and callers pass a new Paint each time.
        if (this.maskEnabled && BitmapUtils.isValid(this.maskBitmap)) {
            Bitmap bgBitmap = null;
            if (bitmap.getWidth() == bitmap.getHeight() && this.blurLevel == 0 && getBlurUri() == null) {
                this.blurBgBitmap = bitmap;
            }
            if (!BitmapUtils.isValid(this.blurBgBitmap)) {
                if (BitmapUtils.isValid(this.sourceBitmap)) {
                    this.blurBgBitmap = applyBlur(this.sourceBitmap);
                } else if (BitmapUtils.isValid(this.filteredBitmap)) {
                    this.blurBgBitmap = applyBlur(this.filteredBitmap);
                }
            }
            // With blurLevel -1 the colour overlay is used if valid, otherwise there is no
            // background; any other level uses the blurred bitmap.
            if (this.blurLevel == -1 && BitmapUtils.isValid(this.maskOverlay)) {
                bgBitmap = this.maskOverlay;
            } else if (this.blurLevel != -1) {
                bgBitmap = this.blurBgBitmap;
            }
            Bitmap mMaskBitmap = this.maskBitmap;
            // Example: a 1080 canvas, a 500 px mask and a factor of 0.75 give a scale of 1.62, so
            // the shape spans 810 px centred on the canvas.
            float scale = (((float) canvas.getWidth()) * factor) / ((float) this.maskBitmap.getWidth());
            Matrix matrix = new Matrix();
            float cx = (float) (canvas.getWidth() / 2);
            float cy = (float) (canvas.getHeight() / 2);
            matrix.postTranslate(cx - ((float) (mMaskBitmap.getWidth() / 2)), cy - ((float) (mMaskBitmap.getHeight() / 2)));
            matrix.postScale(scale, scale, cx, cy);
            try {
                canvas.drawBitmap(mMaskBitmap, matrix, paint);
            } catch (Exception e) {
                ShareUtils.reportException(e);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (BitmapUtils.isValid(bgBitmap)) {
                drawFullBitmap(bgBitmap, canvas, paint);
            }
            clipToBounds(canvas, this.layoutWidth, this.layoutHeight);
            try {
                canvas.drawBitmap(bitmap, otherMatrix, paint);
            } catch (Exception e2) {
                ShareUtils.reportException(e2);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            if (BitmapUtils.isValid(bgBitmap)) {
                drawFullBitmap(bgBitmap, canvas, paint);
            }
        }
    }

    protected void drawFullBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
        // Stretches the whole bitmap over the layout rectangle without keeping its aspect ratio.
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dstRect = new RectF(0.0f, 0.0f, (float) this.layoutWidth, (float) this.layoutHeight);
        try {
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } catch (Exception e) {
            ShareUtils.reportException(e);
        }
    }

    public void setMaskEnabled(boolean enable) {
        this.maskEnabled = enable;
    }

    public void resetMatrixAndMap() {
        // Refits the matrix and updates dstPoints so scaleBy and getScaleRatio see the new
        // placement.
        resetMatrix();
        this.matrix.mapPoints(this.dstPoints, this.srcPoints);
    }

    @Override
    public void saveState() {
        super.saveState();
        if (this.fileUri != null) {
            this.state.putString("OrgFileUri", this.fileUri.toString());
        }
        this.state.putInt("Width", this.imageWidth);
        this.state.putInt("Height", this.imageHeight);
        this.state.putInt("PositionMode", this.positionMode);
        this.state.putInt("BlurLevel", this.blurLevel);
        this.state.putInt("OrgImageWidth", this.orgImageWidth);
        this.state.putInt("OrgImageHeight", this.orgImageHeight);
        this.state.putFloat("MaskScale", this.maskScale);
        this.state.putInt("MaskShapeIndex", this.maskShapeIndex);
        this.state.putBoolean("MaskShapeEnabled", this.maskEnabled);
        try {
            this.state.putParcelable("gpuFilter", (Parcelable) this.gpuFilter.clone());
            this.state.putParcelable("cropFilter", (Parcelable) this.cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.state.putInt("BlurBgOrgImageWidth", this.blurBgOrgWidth);
        this.state.putInt("BlurBgOrgImageHeight", this.blurBgOrgHeight);
        getMatrix().getValues(this.matrixValues);
        this.state.putFloatArray("OldMatrixValues", this.matrixValues);
        this.state.putFloat("fullModeScale", this.fullModeScale);
    }

    @Override
    public void restoreState() {
        super.restoreState();
        String oldStr = this.state.getString("OrgFileUri");
        if (oldStr != null) {
            this.fileUri = Uri.parse(oldStr);
        }
        this.imageWidth = this.state.getInt("Width");
        this.imageHeight = this.state.getInt("Height");
        this.positionMode = this.state.getInt("PositionMode", 1);
        setBlurLevel(this.state.getInt("BlurLevel", -1));
        // Forced to true, because setBlurLevel only marks a change when the level actually
        // differs.
        this.changed = true;
        this.orgImageWidth = this.state.getInt("OrgImageWidth", 0);
        this.orgImageHeight = this.state.getInt("OrgImageHeight", 0);
        this.maskScale = this.state.getFloat("MaskScale", this.maskScale);
        this.maskShapeIndex = this.state.getInt("MaskShapeIndex", this.maskShapeIndex);
        this.maskEnabled = this.state.getBoolean("MaskShapeEnabled", this.maskEnabled);
        this.fullModeScale = this.state.getFloat("fullModeScale", this.fullModeScale);
        ISGPUFilter tmpGPUFilter = (ISGPUFilter) this.state.getParcelable("gpuFilter");
        if (tmpGPUFilter != null) {
            this.gpuFilter = tmpGPUFilter;
        }
        ISCropFilter tmpCropFilter = (ISCropFilter) this.state.getParcelable("cropFilter");
        if (tmpCropFilter != null) {
            this.cropFilter = tmpCropFilter;
        }
        refreshMask();
        this.blurBgOrgWidth = this.state.getInt("BlurBgOrgImageWidth", 0);
        this.blurBgOrgHeight = this.state.getInt("BlurBgOrgImageHeight", 0);
        this.matrixValues = this.state.getFloatArray("OldMatrixValues");
        if (this.matrixValues != null) {
            Matrix tempMatrix = new Matrix();
            tempMatrix.setValues(this.matrixValues);
            setMatrix(tempMatrix);
        }
    }

    /**
     * A one-way flag; nothing here clears it.
     */
    public final void lockScale() {
        this.scaleLocked = true;
    }

    final boolean isScaleLocked() {
        return this.scaleLocked;
    }

    /**
     * A one-way flag like the scale lock.
     */
    public final void lockRotation() {
        this.rotationLocked = true;
    }

    final boolean isRotationLocked() {
        return this.rotationLocked;
    }

    public final int getCropWidth() {
        // Uses the original height when the EXIF rotation is an odd multiple of 90, then the crop
        // ratio for the current rotation; for example, 4000x3000 with EXIF 90, degree 0 and a
        // width ratio of 0.5 gives 1500.
        int w;
        if (this.exifRotation % 180 == 0) {
            w = this.orgImageWidth;
        } else {
            w = this.orgImageHeight;
        }
        return (int) (((float) w) * (degree % 180.0f == 0.0f ? this.cropFilter.getCropWidthRatio() : this.cropFilter.getCropHeightRatio()));
    }

    public Uri getBlurUri() {
        return this.blurUri;
    }

    public void setBlurUri(Uri uri) {
        // The background is rebuilt at once with the new URI.
        this.blurUri = uri;
        updateBlurBg();
    }

    private Bitmap createBlurBg(Uri fileUri) {
        // Decodes the blur image sampled to the layout size and blurs it, recording its EXIF
        // rotation and original size; with a null URI or a failed decode it blurs the current
        // result bitmap instead.
        if (fileUri != null) {
            this.blurBgRotation = BitmapUtils.getExifDegree(this.context, fileUri);
            Stopwatch.getInstance();
            Stopwatch.record("get exifDegree");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapUtils.decode(this.context, fileUri, options);
            this.blurBgOrgHeight = options.outHeight;
            this.blurBgOrgWidth = options.outWidth;
            LogUtils.debug("ImageItem", "blurBgOrgImageHeight=" + this.blurBgOrgHeight + ", blurBgOrgImageWidth=" + this.blurBgOrgWidth);
            if (this.blurBgOrgHeight >= 0 && this.blurBgOrgWidth >= 0) {
                options.inSampleSize = BitmapUtils.calculateInSampleSize(this.layoutWidth, this.layoutHeight, this.blurBgOrgWidth, this.blurBgOrgHeight);
                options.inJustDecodeBounds = false;
                Bitmap bmp = BitmapUtils.decodeBitmap(this.context, fileUri, options, 1);
                if (bmp != null) {
                    return applyBlur(bmp);
                }
            }
        }
        return applyBlur(this.filterChain.getResultBitmap());
    }

    /**
     * The default uses the larger side; subclasses can override it to change the decode size.
     */
    protected int getMaxDimension(int maxW, int maxH) {
        return Math.max(maxW, maxH);
    }

    @Override
    public final float getScaleRatio() {
        // Mapped length of the top edge divided by its original length, so rotation does not
        // affect it; for example, 1000 px shown as 540 gives 0.54.
        return GeometryUtils.getDistance(this.dstPoints[0], this.dstPoints[1], this.dstPoints[2], this.dstPoints[3]) / GeometryUtils.getDistance(this.srcPoints[0], this.srcPoints[1], this.srcPoints[2], this.srcPoints[3]);
    }

    final boolean isSwapped() {
        // A square layout is never swapped; otherwise a rounded degree in 90 to 179 or 270 to 359
        // counts as swapped, and negative values such as -90 do not.
        boolean swapped = false;
        if (this.layoutWidth != this.layoutHeight) {
            int r = Math.round(getDegree()) % 360;
            if (r >= 90 && r < 180) {
                swapped = true;
            } else if (r < 270 || r >= 360) {
                swapped = false;
            } else {
                swapped = true;
            }
        }
        return swapped;
    }

    /**
     * Sample size of the last load, which a cache hit carries over unchanged.
     */
    public final int getSampleSize() {
        return this.sampleSize;
    }

    /**
     * Writes the current state and hands back the state bundle itself.
     */
    public Bundle saveToBundle() {
        saveState();
        return this.state;
    }

    /**
     * Fit scale computed during the last load or reload.
     */
    public double getFitScale() {
        return this.initialScale;
    }

    /**
     * Unchanged means: matrix as laid out, no rotation, no flip and no crop.
     */
    protected boolean isDefaultState() {
        return !isMatrixChanged() && this.degree % 360.0f == 0.0f && !this.hFlip && !this.vFlip
                && (this.cropFilter == null || !this.cropFilter.isEnabled());
    }

    public boolean isModified() {
        return !isDefaultState();
    }
}
