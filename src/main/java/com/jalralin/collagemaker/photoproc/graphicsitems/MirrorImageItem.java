/*
 * Renders one decoded image as a mirror or kaleidoscope layout, with an optional mask bitmap drawn
 * on top. The four layout methods split a target area into panes and cut a centered crop from the
 * image whose aspect matches one pane. resetMatrices builds flip matrices about the area's edges,
 * and createLayers then combines crops, panes and matrices into 25 MirrorLayer entries in layers.
 * effectIndex picks the entry that draw paints on screen and drawBitmap paints at output size. The
 * matrices and rects must be rebuilt before createLayers runs, which relayout does in that order;
 * moveLayer slides the chosen layer's crop across the image by drag offsets.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.view.WindowManager;

import com.jalralin.baseutils.compat.SdkUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.security.InvalidParameterException;

/**
 * Every instance locks on MirrorImageItem.class in draw, getMode(int, int) and release, so these
 * three methods exclude each other across all items, not just within one.
 */
public class MirrorImageItem extends ImageItem2 {

    private static final String TAG = "MirrorImageItem";

    /**
     * Side lengths of the square fallback bitmap that applyEffect passes to loadMaskBitmap, tried
     * largest first; a smaller size is tried only after a failure or a throw at the larger one.
     */
    final private static int[] SAMPLE_SIZES = new int[]{
            720,
            640,
            480,
            320};


    /**
     * moveLayer does nothing while this is false, so mirrored layers keep their crop centered
     * until it is set.
     */
    public final void setMirrored(boolean mirrored) {
        mIsMirror = mirrored;
    }

    public final boolean isMirrored() {
        return mIsMirror;
    }

    @Override
    protected final boolean loadFromUri(Uri uri) {
        // The load result is returned as is; the layout and layer steps below run whether or not
        // loading succeeded.
        boolean success = loadImage(uri, layoutWidth,
                layoutHeight);
        WindowManager maxWidth =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        maxWidth.getDefaultDisplay().getSize(screenSize);
        int screenWidth =
                screenSize.x;
        WindowManager maxHeight =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        maxHeight.getDefaultDisplay().getSize(size);
        int screenHeight =
                size.y;
        // The flip matrices here use the display size, while the panes below use layoutWidth by
        // layoutHeight; each later relayout rebuilds both from one size.
        resetMatrices(screenWidth,
                screenHeight);

        // Each layout method writes only its own rect fields, so their order among themselves is
        // free. All of them must finish before createLayers, which reads every rect they set.
        layoutCanvas(layoutWidth,
                layoutHeight);
        layoutColumns(layoutWidth,
                layoutHeight);
        layoutRows(layoutWidth,
                layoutHeight);
        layoutThirds(layoutWidth,
                layoutHeight);
        layoutQuads(layoutWidth,
                layoutHeight);
        createLayers();

        return success;
    }

    /**
     * Rebuilds the shared matrices for an area of the given size. It also resets baseMatrix to
     * identity, which drops any rotation that rotateMatrix put there, so callers that want a
     * rotation must apply it after this runs.
     */
    private void resetMatrices(int width, int height) {
        this.baseMatrix.reset();
        this.flipXMatrix.reset();
        // Scale then translate gives x -> width - x, a mirror about the area's vertical center
        // line; with width 1080, x = 100 lands at 980.
        this.flipXMatrix.postScale(-1.0f, 1.0f, 0.0f, 0.0f);
        this.flipXMatrix.postTranslate(width, 0.0f);
        this.flipYMatrix.reset();
        // Gives y -> height - y; with height 1920, y = 500 lands at 1420.
        this.flipYMatrix.postScale(1.0f, -1.0f, 0.0f, 0.0f);
        this.flipYMatrix.postTranslate(0.0f, height);
        this.flipXYMatrix.reset();
        // Both axes mirrored, which is a half turn about the area's center.
        this.flipXYMatrix.postScale(-1.0f, -1.0f, 0.0f, 0.0f);
        this.flipXYMatrix.postTranslate(width, height);
        this.thirdFlipXMatrix.reset();
        this.thirdFlipXMatrix.postScale(-1.0f, 1.0f, 0.0f, 0.0f);
        // The axis is the right edge of the first of the three centered panes of layoutThirds.
        // With 1080, x in 0 to 360 mirrors onto 360 to 720, the second third.
        this.thirdFlipXMatrix.postTranslate(width - Math.min(width, height) / 3.0f, 0.0f);
        this.thirdFlipXYMatrix.reset();
        this.thirdFlipXYMatrix.postScale(-1.0f, -1.0f, 0.0f, 0.0f);
        // Same horizontal axis as thirdFlipXMatrix, plus a vertical mirror about the area's
        // horizontal center.
        this.thirdFlipXYMatrix.postTranslate(width - Math.min(width, height) / 3.0f, height);
        this.twoThirdFlipXYMatrix.reset();
        this.twoThirdFlipXYMatrix.postScale(-1.0f, -1.0f, 0.0f, 0.0f);
        // Gives x -> width + min/3 - x. With a 1080 by 1920 area, x -> 1440 - x, so 720 to 1080,
        // the third pane, maps onto 720 to 360, the second pane.
        this.twoThirdFlipXYMatrix.postTranslate(width + Math.min(width, height) / 3.0f, height);
    }

    /**
     * Builds the 25 layers from the current rects and matrices. Slots 0 to 24 hold, in order, the
     * whole image, four two-column variants, four two-row variants, five three-column variants,
     * seven 2x2 variants and four strip variants.
     */
    private void createLayers() {
        // The three-argument form gets only the whole image bounds and the fitted canvas rect plus
        // its copy, with no matrix or layout type.
        this.fullLayer = new MirrorLayer(this.imageBounds, this.canvasRect, this.canvasRectCopy);

        this.leftHalfLayer = new MirrorLayer(stackedRect, paramTopLeft,
                paramTopLeft, this.flipXMatrix, halfLayoutType, this.fullRect);
        // halfLayoutType is only ever 1 or 5 after layoutColumns, so the right half gets 4 for a
        // wide crop and 5 for a tall one; the 0 branch is not reached from here.
        int i = 4;
        if (halfLayoutType == 0) i = 0;
        else if (halfLayoutType == 5) i = 5;

        this.rightHalfLayer =
                new MirrorLayer(stackedRect,
                        this.paramTopRight,
                        this.paramTopRight,
                        this.flipXMatrix,
                        i,
                        this.fullRect);

        this.leftHalfMirrorLayer =
                new MirrorLayer(stackedRect, this.paramTopLeft, this.paramTopRight, this.identityMatrix,
                        halfLayoutType, this.fullRect);

        this.leftHalfFlipLayer =
                new MirrorLayer(stackedRect, this.paramTopLeft, this.paramTopLeft, this.flipXYMatrix,
                        halfLayoutType, this.fullRect);

        // rowLayoutType is 0 or 6 after layoutRows, so the top row layer gets 3 for a crop trimmed
        // top and bottom and 6 for one trimmed left and right.
        i = 3;
        if (rowLayoutType == 1) i = 1;
        else if (rowLayoutType == 6) i = 6;

        this.rowTopLayer =
                new MirrorLayer(rowStackRect, this.paramBottom,
                        this.paramBottom,
                        this.flipYMatrix,
                        i,
                        this.fullRowsRect);

        this.rowTopFlipLayer =
                new MirrorLayer(rowStackRect, this.paramTop,
                        this.paramTop,
                        this.flipYMatrix,
                        rowLayoutType,
                        this.fullRowsRect);

        this.rowBottomLayer =
                new MirrorLayer(rowStackRect, this.paramTop,
                        this.paramTop,
                        this.flipXYMatrix,
                        rowLayoutType,
                        this.fullRowsRect);

        this.rowMirrorLayer =
                new MirrorLayer(rowStackRect, this.paramTop,
                        this.paramBottom,
                        this.identityMatrix,
                        rowLayoutType,
                        this.fullRowsRect);

        // The three-column layers take three destination panes and two matrices; colLeftLayer
        // passes baseMatrix for both, so all three copies share the one rotation.
        this.colLeftLayer = new MirrorLayer(colStackRect,
                colOneRect, colTwoRect,
                colThreeRect, this.baseMatrix, this.baseMatrix,
                colLayoutType, this.fullRect);

        this.colMidLayer = new MirrorLayer(colStackRect,
                colOneRect, colOneRect,
                colThreeRect, this.thirdFlipXMatrix, this.baseMatrix,
                colLayoutType, this.fullRect);

        this.colMirrorLayer = new MirrorLayer(colStackRect,
                colOneRect, colTwoRect,
                colOneRect, this.baseMatrix, this.flipXMatrix,
                colLayoutType, this.fullRect);

        this.colFlipLayer = new MirrorLayer(colStackRect,
                colOneRect, colOneRect,
                colThreeRect, this.thirdFlipXYMatrix, this.baseMatrix,
                colLayoutType, this.fullRect);

        this.colRightLayer = new MirrorLayer(colStackRect,
                colTwoRect, colTwoRect,
                colTwoRect, this.thirdFlipXYMatrix, this.twoThirdFlipXYMatrix,
                colLayoutType, this.fullRect);

        // The 2x2 layers take four destination panes and three matrices. Here all four panes are
        // the top-left quarter, and the flip matrices act about the whole area's center lines.
        this.quadTopLeftLayer = new MirrorLayer(quadStackRect,
                this.quadTopLeftRect, this.quadTopLeftRect,
                this.quadTopLeftRect, this.quadTopLeftRect,
                this.flipXMatrix, this.flipYMatrix,
                this.flipXYMatrix,
                quadLayoutType,
                this.quadAllRect);

        // quadLayoutType is 0 for a portrait crop and 1 for a landscape one. Portrait: top right
        // 0, bottom left 3, bottom right 3. Landscape: top right 4, bottom left 1, bottom right 4.
        i = 4;
        if (quadLayoutType == 0) i = 0;

        this.quadTopRightLayer = new MirrorLayer(quadStackRect,
                this.quadTopRightRect, this.quadTopRightRect,
                this.quadTopRightRect, this.quadTopRightRect,
                this.flipXMatrix, this.flipYMatrix,
                this.flipXYMatrix, i, this.quadAllRect);

        i = 3;
        if (quadLayoutType == 1) i = 1;

        int j = 4;
        if (quadLayoutType == 0) j = 3;

        this.quadBottomLeftLayer =
                new MirrorLayer(quadStackRect, this.quadBottomLeftRect,
                        this.quadBottomLeftRect,
                        this.quadBottomLeftRect,
                        this.quadBottomLeftRect,
                        this.flipXMatrix, this.flipYMatrix,
                        this.flipXYMatrix,
                        i,
                        this.quadAllRect);

        this.quadBottomRightLayer =
                new MirrorLayer(quadStackRect, this.quadBottomRightRect,
                        this.quadBottomRightRect,
                        this.quadBottomRightRect,
                        this.quadBottomRightRect, this.flipXMatrix,
                        this.flipYMatrix, this.flipXYMatrix, j,
                        this.quadAllRect);

        this.quadMixedLayerA =
                new MirrorLayer(quadStackRect, this.quadTopLeftRect,
                        this.quadTopLeftRect, this.quadBottomLeftRect,
                        this.quadBottomLeftRect, this.flipXMatrix,
                        this.baseMatrix,
                        this.flipXMatrix, quadLayoutType, this.quadAllRect);

        this.quadMixedLayerB =
                new MirrorLayer(quadStackRect, this.quadTopLeftRect,
                        this.quadBottomRightRect,
                        this.quadTopLeftRect,
                        this.quadBottomRightRect, this.flipXMatrix,
                        this.flipXMatrix,
                        this.baseMatrix, quadLayoutType, this.quadAllRect);

        this.quadMixedLayerC =
                new MirrorLayer(quadStackRect, this.quadBottomLeftRect,
                        this.quadTopRightRect,
                        this.quadBottomLeftRect,
                        this.quadTopRightRect,
                        this.flipXMatrix, this.flipXMatrix,
                        this.baseMatrix, quadLayoutType,
                        this.quadAllRect);

        // The strip layers crop from stackedLeftRect, the left half of the two-column crop, and
        // place copies over the four strips that layoutColumns made.
        this.stripLayerA =
                new MirrorLayer(stackedLeftRect, stripOneRect,
                        stripThreeRect,
                        stripThreeRect,
                        stripOneRect,
                        this.baseMatrix, this.flipXMatrix,
                        this.flipXMatrix,
                        halfLayoutType, this.fullRect);

        this.stripLayerB =
                new MirrorLayer(this.stackedLeftRect, stripTwoRect,
                        this.stripFourRect,
                        this.stripTwoRect,
                        this.stripFourRect,
                        this.baseMatrix, this.flipXMatrix,
                        this.flipXMatrix,
                        halfLayoutType,
                        this.fullRect);

        this.stripLayerC =
                new MirrorLayer(this.stackedLeftRect, stripOneRect,
                        this.stripTwoRect,
                        this.stripTwoRect,
                        this.stripOneRect,
                        this.baseMatrix,
                        this.flipXMatrix,
                        this.flipXMatrix,
                        halfLayoutType,
                        this.fullRect);

        this.stripLayerD =
                new MirrorLayer(this.stackedLeftRect, stripFourRect,
                        this.stripThreeRect,
                        this.stripThreeRect,
                        this.stripFourRect,
                        this.baseMatrix,
                        this.flipXMatrix,
                        this.flipXMatrix,
                        halfLayoutType,
                        this.fullRect);

        // The slot number is the value effectIndex must hold to select a layer; applyEffect maps
        // its own argument onto these slots.
        this.layers[0] = this.fullLayer;
        this.layers[1] = this.leftHalfLayer;
        this.layers[2] = this.rightHalfLayer;
        this.layers[3] = this.leftHalfMirrorLayer;
        this.layers[4] = this.leftHalfFlipLayer;
        this.layers[5] = this.rowTopLayer;
        this.layers[6] = this.rowTopFlipLayer;
        this.layers[7] = this.rowBottomLayer;
        this.layers[8] = this.rowMirrorLayer;
        this.layers[9] = this.colLeftLayer;
        this.layers[10] = this.colMidLayer;
        this.layers[11] = this.colMirrorLayer;
        this.layers[12] = this.colFlipLayer;
        this.layers[13] = this.colRightLayer;
        this.layers[14] = this.quadTopLeftLayer;
        this.layers[15] = this.quadTopRightLayer;
        this.layers[16] = this.quadBottomLeftLayer;
        this.layers[17] = this.quadBottomRightLayer;
        this.layers[18] = this.quadMixedLayerA;
        this.layers[19] = this.quadMixedLayerB;
        this.layers[20] = this.quadMixedLayerC;
        this.layers[21] = this.stripLayerA;
        this.layers[22] = this.stripLayerB;
        this.layers[23] = this.stripLayerC;
        this.layers[24] = this.stripLayerD;
    }

    // Fits the whole image centered into the given area.
    private void layoutCanvas(int width, int height) {
        float fitHeight;
        float fitWidth;
        float leftOffset;
        float topOffset;
        // Portrait images fill the height and landscape or square ones fill the width. For a 4000
        // by 3000 image in a 1080 by 1920 area: fitWidth 1080, fitHeight 810, topOffset (1920 -
        // 810) / 2 = 555.
        if (this.imageHeight > this.imageWidth) {
            fitHeight = height;
            fitWidth = (float) this.imageWidth / this.imageHeight * fitHeight;
            leftOffset = width / 2.0f - fitWidth / 2.0f;
            topOffset = 0.0f;
        } else {
            fitWidth = width;
            fitHeight = (float) this.imageHeight / this.imageWidth * fitWidth;
            topOffset = (height - fitHeight) / 2.0f;
            leftOffset = 0.0f;
        }
        this.canvasRect = new RectF(leftOffset, topOffset, fitWidth + leftOffset, fitHeight + topOffset);
        this.canvasRectCopy = new RectF(this.canvasRect);
        this.imageBounds = new RectF(0.0f, 0.0f, this.imageWidth, this.imageHeight);
    }

    // Two side-by-side panes, their source crop and the four vertical strips.
    private void layoutColumns(int width, int height) {
        // The pane pair starts as a width by width square, each pane half as wide as it is tall.
        // For 1080 by 1920: panes 540 by 1080, tOffset (1920 - 1080) / 2 = 420.
        float paneHeight = width;
        float paneWidth = width / 2.0f;
        float lOffset;
        // When the square is taller than the area it shrinks to the area's height and is centered
        // horizontally; for 1920 by 1080, panes become 540 by 1080 with lOffset 420.
        if (paneHeight > height) {
            paneHeight = height;
            paneWidth = paneHeight / 2.0f;
            lOffset = width / 2.0f - paneWidth;
        } else {
            lOffset = 0.0f;
        }
        float tOffset = (height - paneHeight) / 2.0f;
        float srcRight = this.imageWidth;
        float srcBottom = this.imageHeight;
        this.paramTopLeft = new RectF(lOffset, tOffset, paneWidth + lOffset, paneHeight + tOffset);
        float rightLeft = lOffset + paneWidth;
        this.paramTopRight = new RectF(rightLeft, tOffset, paneWidth + rightLeft, paneHeight + tOffset);
        this.fullRect = new RectF(lOffset, tOffset, rightLeft + paneWidth, paneHeight + tOffset);
        // Reset to 1 on every call so a value of 5 left over from an earlier image does not
        // persist.
        this.halfLayoutType = 1;
        float srcLeft;
        float srcTop;
        // The crop is cut to the 1:2 aspect of one pane. For 4000 by 3000, width becomes 1500,
        // srcLeft (4000 - 1500) / 2 = 1250, srcRight 2750. An image more than twice as tall as
        // wide is trimmed top and bottom instead, and the type becomes 5.
        if (this.imageHeight <= this.imageWidth * 2.0f) {
            srcLeft = (this.imageWidth - this.imageHeight / 2.0f) / 2.0f;
            srcRight = this.imageHeight / 2.0f + srcLeft;
            srcTop = 0.0f;
        } else {
            srcTop = ((float) this.imageHeight - this.imageWidth * 2) / 2.0f;
            srcBottom = this.imageWidth * 2 + srcTop;
            this.halfLayoutType = 5;
            srcLeft = 0.0f;
        }
        this.stackedRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        // The left half of the crop; for the 4000 by 3000 example, 1250 to 2000.
        this.stackedLeftRect = new RectF(srcLeft, srcTop, (srcRight - srcLeft) / 2.0f + srcLeft, srcBottom);
        // Four strips, each half a pane wide, cover the pair; with 540-wide panes they begin at x
        // = 0, 270, 540 and 810.
        float stripWidth = paneWidth / 2.0f;
        this.stripOneRect = new RectF(lOffset, tOffset, stripWidth + lOffset, paneHeight + tOffset);
        float stripLeft = lOffset + stripWidth;
        this.stripTwoRect = new RectF(stripLeft, tOffset, stripWidth + stripLeft, paneHeight + tOffset);
        stripLeft += stripWidth;
        this.stripThreeRect = new RectF(stripLeft, tOffset, stripWidth + stripLeft, paneHeight + tOffset);
        stripLeft += stripWidth;
        this.stripFourRect = new RectF(stripLeft, tOffset, stripWidth + stripLeft, paneHeight + tOffset);
    }

    // Two stacked panes and their source crop.
    private void layoutRows(int width, int height) {
        // Panes are width wide and width / 2 tall, so the pair is again width by width. For 1080
        // by 1920: panes 1080 by 540, paramTop 420 to 960, paramBottom 960 to 1500.
        float paneHeight = width / 2.0f;
        float paneWidth = width;
        float lOffset;
        if (paneHeight > height) {
            paneHeight = height;
            paneWidth = paneHeight / 2.0f;
            lOffset = width / 2.0f - paneWidth;
        } else {
            lOffset = 0.0f;
        }
        float tOffset = (height - 2.0f * paneHeight) / 2.0f;
        this.paramTop = new RectF(lOffset, tOffset, paneWidth + lOffset, paneHeight + tOffset);
        float bottomTop = tOffset + paneHeight;
        this.paramBottom = new RectF(lOffset, bottomTop, paneWidth + lOffset, paneHeight + bottomTop);
        this.fullRowsRect = new RectF(lOffset, tOffset, paneWidth + lOffset, paneHeight + bottomTop);
        float srcRight = this.imageWidth;
        float srcBottom = this.imageHeight;
        this.rowLayoutType = 0;
        float srcTop;
        float srcLeft;
        // The crop is cut to the 2:1 aspect of one pane. For 4000 by 3000, height becomes 2000,
        // srcTop 500, srcBottom 2500. An image at least twice as wide as tall is trimmed left and
        // right instead, and the type becomes 6.
        if (this.imageHeight * 2.0f > this.imageWidth) {
            srcTop = (this.imageHeight - this.imageWidth / 2.0f) / 2.0f;
            srcBottom = this.imageWidth / 2.0f + srcTop;
            srcLeft = 0.0f;
        } else {
            srcLeft = (this.imageWidth - this.imageHeight * 2.0f) / 2.0f;
            srcRight = this.imageHeight * 2 + srcLeft;
            this.rowLayoutType = 6;
            srcTop = 0.0f;
        }
        this.rowStackRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
    }

    // Three side-by-side panes and their source crop.
    private void layoutThirds(int width, int height) {
        // Panes are width / 3 wide and width tall. For 1080 by 1920: panes 360 by 1080 at x = 0,
        // 360 and 720, with tOffset 420.
        float paneHeight = width;
        float paneWidth = width / 3.0f;
        float lOffset;
        if (paneHeight > height) {
            paneHeight = height;
            paneWidth = paneHeight / 3.0f;
            lOffset = (width - 3.0f * paneWidth) / 2.0f;
        } else {
            lOffset = 0.0f;
        }
        float tOffset = (height - paneHeight) / 2.0f;
        float srcRight = this.imageWidth;
        float srcBottom = this.imageHeight;
        this.colOneRect = new RectF(lOffset, tOffset, paneWidth + lOffset, paneHeight + tOffset);
        float secondLeft = lOffset + paneWidth;
        this.colTwoRect = new RectF(secondLeft, tOffset, paneWidth + secondLeft, paneHeight + tOffset);
        float thirdLeft = secondLeft + paneWidth;
        this.colThreeRect = new RectF(thirdLeft, tOffset, paneWidth + thirdLeft, paneHeight + tOffset);
        this.colsRect = new RectF(lOffset, tOffset, paneWidth + thirdLeft, paneHeight + tOffset);
        this.colLayoutType = 1;
        float srcLeft;
        float srcTop;
        // The crop is cut to the 1:3 aspect of one pane. For 4000 by 3000, width becomes 1000 and
        // srcLeft 1500. An image more than three times as tall as wide is trimmed top and bottom
        // instead, and the type becomes 5.
        if (this.imageHeight <= this.imageWidth * 3.0f) {
            srcLeft = (this.imageWidth - this.imageHeight / 3.0f) / 2.0f;
            srcRight = this.imageHeight / 3.0f + srcLeft;
            srcTop = 0.0f;
        } else {
            srcTop = ((float) this.imageHeight - this.imageWidth * 3) / 2.0f;
            srcBottom = this.imageWidth * 3 + srcTop;
            this.colLayoutType = 5;
            srcLeft = 0.0f;
        }
        this.colStackRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
    }

    // Four panes in a 2x2 grid and their source crop.
    private void layoutQuads(int width, int height) {
        // Four square panes of width / 2. For 1080 by 1920: 540 by 540 each, rows at y = 420 and
        // 960.
        float paneHeight = width / 2.0f;
        float paneWidth = width / 2.0f;
        float lOffset;
        if (paneHeight > height) {
            paneHeight = height;
            paneWidth = paneHeight / 2.0f;
            lOffset = width / 2.0f - paneWidth;
        } else {
            lOffset = 0.0f;
        }
        float tOffset = (height - 2.0f * paneHeight) / 2.0f;
        float srcRight = this.imageWidth;
        float srcBottom = this.imageHeight;
        this.quadTopLeftRect = new RectF(lOffset, tOffset, paneWidth + lOffset, paneHeight + tOffset);
        float rightLeft = lOffset + paneWidth;
        this.quadTopRightRect = new RectF(rightLeft, tOffset, paneWidth + rightLeft, paneHeight + tOffset);
        float bottomTop = tOffset + paneHeight;
        this.quadBottomLeftRect = new RectF(lOffset, bottomTop, paneWidth + lOffset, paneHeight + bottomTop);
        this.quadBottomRightRect = new RectF(rightLeft, bottomTop, paneWidth + rightLeft, paneHeight + bottomTop);
        this.quadAllRect = new RectF(lOffset, tOffset, paneWidth + rightLeft, paneHeight + bottomTop);
        float srcLeft;
        float srcTop;
        // The crop is the largest centered square. A 4000 by 3000 image gives srcLeft 500 and a
        // 3000 square with type 1; a portrait image is trimmed top and bottom, with type 0.
        if ((float) this.imageHeight <= this.imageWidth) {
            srcLeft = ((float) this.imageWidth - this.imageHeight) / 2.0f;
            srcRight = this.imageHeight + srcLeft;
            this.quadLayoutType = 1;
            srcTop = 0.0f;
        } else {
            srcTop = ((float) this.imageHeight - this.imageWidth) / 2.0f;
            srcBottom = this.imageWidth + srcTop;
            this.quadLayoutType = 0;
            srcLeft = 0.0f;
        }
        this.quadStackRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
    }

    /**
     * Replaces the matrix with a pure rotation about the center of fullRect, the two-column pair;
     * for a 1080 by 1920 area that is (540, 960). This is used as the rotation center whichever
     * layer is selected.
     */
    private void rotateMatrix(Matrix matrix, float degrees) {
        matrix.reset();
        matrix.postRotate(degrees, this.fullRect.centerX(), this.fullRect.centerY());
    }

    // Draws each mirrored copy of the layer, up to its piece count.
    private void drawLayer(Canvas canvas, Bitmap bmp, MirrorLayer ms, Matrix matrix) {
        // A null or recycled bitmap draws nothing, and the canvas matrix is left unchanged.
        if (bmp != null && !bmp.isRecycled()) {
            int maskType = ms.pieceCount;
            // The first copy uses the given matrix alone; pieceCount 1 stops here, 2 draws two
            // copies, 3 draws three, and any other value draws all four.
            canvas.setMatrix(matrix);
            canvas.drawBitmap(bmp, ms.getSrcRect(), ms.firstDstRect, this.layerPaint);
            if (maskType != 1) {
                // postConcat applies the layer's own flip first and the shared matrix after it, so
                // a rotation in the shared matrix turns each mirrored copy about the same center.
                // The tmpMatrix fields are reused on every call.
                this.tmpMatrixA.set(ms.secondMatrix);
                this.tmpMatrixA.postConcat(matrix);
                canvas.setMatrix(this.tmpMatrixA);
                canvas.drawBitmap(bmp, ms.getSrcRect(), ms.secondDstRect, this.layerPaint);
                if (maskType != 2) {
                    this.tmpMatrixB.set(ms.thirdMatrix);
                    this.tmpMatrixB.postConcat(matrix);
                    canvas.setMatrix(this.tmpMatrixB);
                    canvas.drawBitmap(bmp, ms.getSrcRect(), ms.thirdDstRect, this.layerPaint);
                    if (maskType != 3) {
                        this.tmpMatrixC.set(ms.fourthMatrix);
                        this.tmpMatrixC.postConcat(matrix);
                        canvas.setMatrix(this.tmpMatrixC);
                        canvas.drawBitmap(bmp, ms.getSrcRect(), ms.fourthDstRect, this.layerPaint);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every matrix, rect and layer for a new area size. createLayers builds new
     * MirrorLayer objects, so any crop offset that moveLayer applied to the old layers is lost
     * unless the caller saves and restores it, as drawBitmap does with cachedBounds.
     */
    private void relayout(int width, int height) {
        resetMatrices(width, height);
        this.layoutColumns(width, height);
        this.layoutRows(width, height);
        this.layoutThirds(width, height);
        this.layoutQuads(width, height);
        this.layoutCanvas(width, height);
        this.createLayers();
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMaskIndex() {
        return this.maskIndex;
    }

    public final void setMaskIndex(int maskIndex) {
        this.maskIndex = maskIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int mSelectedIndex) {
        this.selectedIndex = mSelectedIndex;
    }

    @Override
    protected final void updateBlurBg() {
    }

    @Override
    public final void draw(Canvas canvas) {
        synchronized (MirrorImageItem.class) {
            if (BitmapUtils.isValid(filterChain.getBitmap(showFiltered))) {
                canvas.save();

                try {
                    this.drawLayer(canvas, filterChain.getBitmap(showFiltered), this.layers[this.effectIndex],
                            this.baseMatrix);
                    // The mask is drawn with the identity matrix over the layer's bounds, so it
                    // stays unrotated even when the copies beneath it are rotated.
                    if (this.maskEnabled2 && this.maskBitmap3 != null
                            && !this.maskBitmap3.isRecycled()) {
                        canvas.setMatrix(identityMatrix);
                        canvas.drawBitmap(this.maskBitmap3, null, this.layers[this.effectIndex].bounds,
                                this.layerPaint);
                    }
                } catch (Exception e) {
                    // Any exception while drawing is printed, and the restore below still runs, so
                    // the save and restore calls stay balanced.
                    e.printStackTrace();
                }

                canvas.restore();
            }
        }
    }

    @Override
    public final int getMode(int width, int height) {
        synchronized (MirrorImageItem.class) {
            if (filterChain != null) {
                this.filterChain.release();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap loadedBitmap = BitmapUtils.decodeBitmap(context, fileUri, options, 1);

        if (!BitmapUtils.isValid(loadedBitmap)) {
            // Decode failure and filter failure return distinct non-zero codes, and 0 means
            // success; the layout rects are not recomputed here and keep the previous image size
            // until relayout runs.
            int return_value = 773;
            return return_value;
        }

        filteredBitmap = doFilter(loadedBitmap);

        if (!BitmapUtils.isValid(filteredBitmap)) {
            int return_value = 262;
            return return_value;
        }
        imageWidth = filteredBitmap.getWidth();
        imageHeight = filteredBitmap.getHeight();

        int return_value = 0;
        return return_value;
    }

    @Override
    public final void drawBitmap(Bitmap outBmp) {
        Tracer.trace("ImageItem/Save");
        Canvas canvas = new Canvas(outBmp);
        Tracer.trace("ImageItem/Save");

        // The check comes after the Canvas is built, so an invalid filteredBitmap throws without
        // anything being drawn.
        if (!BitmapUtils.isValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        RectF oldBounds;
        // Keeps the moved source bounds of the on-screen layer, because relayout below replaces
        // every layer with new ones whose crop is back at the default.
        if (this.cachedBounds == null) {
            oldBounds = this.layers[this.effectIndex].getSrcBounds();
        } else {
            oldBounds = this.cachedBounds;
        }
        this.cachedBounds = oldBounds;

        relayout(width, height);

        // Each side of the layer's bounds is rounded and an odd value is lowered by one: 1081.4
        // becomes 1080, and 1081.6 rounds to 1082 and stays 1082.
        int cropWidth = Math.round(this.layers[this.effectIndex].bounds.width());
        int cropHeight = Math.round(this.layers[this.effectIndex].bounds.height());
        if (cropWidth % 2 == 1) {
            cropWidth -= 1;
        }
        if (cropHeight % 2 == 1) {
            cropHeight -= 1;
        }
        Bitmap result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);

        Matrix matrix = new Matrix();
        matrix.reset();
        // The rotation uses the fullRect of the output-size layout, because relayout has already
        // run at this point.
        this.rotateMatrix(matrix, this.rotationDegrees);
        // Shifts the drawing by half the unused margin on each side; for a width of 2000 and a
        // cropWidth of 1800, everything moves 100 to the left.
        matrix.postTranslate(-((width - cropWidth) / 2.0f), -((height - cropHeight) / 2.0f));

        MirrorLayer layer = this.layers[this.effectIndex];
        // Puts the saved on-screen crop onto the new output-size layer, so the saved image shows
        // the same part of the photo as the screen.
        layer.setSrcBounds(this.cachedBounds);
        canvas.save();
        this.drawLayer(canvas, filteredBitmap, layer, matrix);
        if (this.maskEnabled2 && this.maskBitmap3 != null
                && !this.maskBitmap3.isRecycled()) {
            canvas.setMatrix(identityMatrix);
            canvas.drawBitmap(this.maskBitmap3, null, this.layers[this.effectIndex].bounds,
                    this.maskPaint);
        }
        canvas.restore();

        result.recycle();

        // Returns to the on-screen layout and restores the crop there too; cachedBounds goes back
        // to null, so the next save reads fresh bounds.
        relayout(this.layoutWidth, this.layoutHeight);
        layers[this.effectIndex].setSrcBounds(this.cachedBounds);
        this.cachedBounds = null;

        // filteredBitmap is handed to BitmapUtils.recycle, and the validity check above runs
        // before any drawing; getMode(int, int) is where filteredBitmap is assigned again.
        BitmapUtils.recycle(filteredBitmap);
        BitmapUtils.recycle(blurBgBitmap);
    }

    /**
     * Chooses the layer and rotation for an effect number and, when enabling, loads that effect's
     * mask. When disabling, the raw argument becomes effectIndex with no mapping.
     */
    public final void applyEffect(int effectIndex, boolean enable) {
        if (enable) {
            this.maskEnabled2 = true;

            // Arguments 16 to 19 map to the strip slots 21 to 24, 20 maps to slot 5, and every
            // other argument maps to slot 1 if even or slot 2 if odd; for example 7 gives 2 and 18
            // gives 23.
            if (effectIndex > 15 && effectIndex < 20) {
                this.effectIndex = effectIndex + 5;
            } else if (effectIndex == 20) {
                this.effectIndex = 5;
            } else {
                if (effectIndex % 2 == 0) {
                    this.effectIndex = 1;
                } else {
                    this.effectIndex = 2;
                }
            }

            // Only arguments 0 and 1 get a -20 degree tilt.
            if (effectIndex == 0 || effectIndex == 1) {
                this.rotationDegrees = -20;
            } else {
                this.rotationDegrees = 0.f;
            }

            // relayout resets baseMatrix to identity, so the rotation must be applied after it or
            // it would be lost.
            this.relayout(this.layoutWidth, this.layoutHeight);
            this.rotateMatrix(this.baseMatrix, this.rotationDegrees);
            // maskResIds is indexed by the raw argument, not the mapped slot. Each failed or
            // throwing attempt moves to the next smaller fallback size; an OutOfMemoryError also
            // triggers a gc request first.
            for (int i = 0; i < SAMPLE_SIZES.length; ++i) {
                try {
                    boolean success = this.loadMaskBitmap(this.maskResIds[effectIndex],
                            SAMPLE_SIZES[i]);
                    if (success) {
                        break;
                    }
                } catch (Exception e) {
                    continue;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    continue;
                }
            }
        } else {
            // Mask drawing and rotation are turned off, and the layout is rebuilt so baseMatrix
            // returns to identity.
            this.maskEnabled2 = false;

            this.rotationDegrees = 0f;

            this.relayout(this.layoutWidth, this.layoutHeight);
            this.effectIndex = effectIndex;
        }

        // Only slot 0, the whole image, gets position mode 7; every other slot gets 8.
        if (this.effectIndex == 0) {
            this.setPositionMode(7);
        } else {
            this.setPositionMode(8);
        }
    }

    /**
     * Decodes the mask resource into maskBitmap3, reusing the existing bitmap's memory when it is
     * large enough. sampleSize is used only as the side of the square bitmap created when none is
     * available. It returns false on an Exception and rethrows an OutOfMemoryError.
     */
    private boolean loadMaskBitmap(int maskId, int sampleSize) {

        boolean success = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With no usable bitmap, a bounds-only decode fills outWidth and outHeight, and a
        // sampleSize square ARGB_8888 bitmap is created to serve as the reuse target.
        if (this.maskBitmap3 == null || this.maskBitmap3.isRecycled()) {
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            BitmapFactory.decodeResource(context.getResources(),
                    maskId, options);
            maskBitmap3 = Bitmap.createBitmap(sampleSize, sampleSize, Bitmap.Config.ARGB_8888);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;

        Bitmap bitmap = maskBitmap3;
        boolean canUseForInBitmap;

        // Before KitKat, the decode target can be reused only on an exact width and height match
        // at sample size 1.
        if (!SdkUtils.isKitKatOrLater()) {
            canUseForInBitmap = bitmap.getWidth() == options.outWidth && bitmap.getHeight() == options.outHeight && options.inSampleSize == 1;
        } else {
            // From KitKat on, it can be reused when the needed bytes fit its allocation. For
            // example, a 600 by 600 mask at 4 bytes per pixel needs 1,440,000 bytes, which fits
            // the 2,073,600 bytes of a 720 square ARGB_8888 bitmap.
            int byteCount = options.outWidth / options.inSampleSize * (options.outHeight / options.inSampleSize);
            Bitmap.Config config = bitmap.getConfig();
            int bytesPerPixel = Bitmap.Config.ARGB_8888 == config ? 4 : ((Bitmap.Config.RGB_565 == config || Bitmap.Config.ARGB_4444 == config) ? 2 : ((Bitmap.Config.ALPHA_8 == config) ? 1 : 1));
            canUseForInBitmap = byteCount * bytesPerPixel <= bitmap.getAllocationByteCount();
        }


        if (canUseForInBitmap) {
            options.inBitmap = maskBitmap3;
        }
        try {
            maskBitmap3 = BitmapFactory.decodeResource(context.getResources(),
                    maskId, options);

            // A null result is thrown as an OutOfMemoryError, which skips the Exception handler
            // and reaches the rethrow path below, so applyEffect moves on to the next size.
            if (maskBitmap3 == null) {
                throw new OutOfMemoryError("create d3 bitmap == null");
            }
        } catch (Exception e) {
            // The failed bitmap is recycled, so the next attempt sees a recycled maskBitmap3 and
            // creates a fresh one at the smaller size.
            success = false;
            if (maskBitmap3 == null || maskBitmap3.isRecycled()) {
                return success;
            }
            BitmapUtils.recycle(maskBitmap3);
            System.gc();
            return success;
        } catch (OutOfMemoryError e) {
            // Recycling before rethrowing means the retry in applyEffect starts by allocating a
            // new, smaller bitmap.
            BitmapUtils.recycle(maskBitmap3);
            System.gc();
            throw e;
        }

        System.gc();
        return success;
    }

    /**
     * Slides the selected layer's source crop by a drag offset, only for layers with more than one
     * piece and only while mirroring is on. The bounds returned by getSrcBounds are edited in
     * place and then pushed with updateSrcRect. Horizontal moves apply to layout types 1, 4 and 6,
     * and vertical moves to types 0, 3 and 5.
     */
    public final void moveLayer(float x, float y, boolean flip, boolean second) {
        if (layers[this.effectIndex].pieceCount != 1 & this.mIsMirror) {
            RectF curBounds = layers[this.effectIndex].getSrcBounds();
            if (layers[this.effectIndex].layoutType == 1 || layers[this.effectIndex].layoutType == 4
                    || layers[this.effectIndex].layoutType == 6) {
                // Each condition below that holds inverts the drag direction once, so an even
                // number of inversions cancels out. For example, layout type 4 with flip set on
                // slot 2 inverts twice and moves with the drag.
                if (layers[this.effectIndex].layoutType == 4) {
                    x *= -1.0F;
                }
                if (this.effectIndex == 3 || this.effectIndex == 9 || this.effectIndex == 10
                        || this.effectIndex == 12 || (flip && layers[this.effectIndex].layoutType != 6
                        && this.effectIndex != 13)) {
                    x *= -1.0f;
                }
                if ((second && this.effectIndex == 20) || (!second && this.effectIndex == 19)
                        || this.effectIndex == 24) {
                    x *= -1.f;
                }

                // The crop is clamped to the image. For left 50 and x = -80, x becomes -50 and
                // left ends at 0; for right 900 with imageWidth 1000 and x = 150, x becomes 100.
                if (curBounds.left + x < 0) {
                    x = -curBounds.left;
                }
                if (curBounds.right + x >= this.imageWidth) {
                    x = this.imageWidth - curBounds.right;
                }

                curBounds.left += x;
                curBounds.right += x;
            }

            // Types 3 and 5 invert the vertical drag, and further inversions follow for slot 8,
            // for the second piece outside type 5, for slot 4 without flip, and for the first
            // piece of slots 18 to 20.
            if (layers[this.effectIndex].layoutType == 0 || layers[this.effectIndex].layoutType == 3
                    || layers[this.effectIndex].layoutType == 5) {
                if (layers[this.effectIndex].layoutType == 3 || layers[this.effectIndex].layoutType == 5) {
                    y *= -1.0f;
                }
                if (this.effectIndex == 8 || (second && layers[this.effectIndex].layoutType != 5)) {
                    y *= -1.0f;
                }
                if (!flip && this.effectIndex == 4) {
                    y *= -1.0f;
                }
                if (!second && (this.effectIndex == 18 || this.effectIndex == 19
                        || this.effectIndex == 20)) {
                    y *= -1.0f;
                }
                // Clamped the same way as the horizontal move, so the crop stays inside 0 to
                // imageHeight.
                if (curBounds.top + y < 0) {
                    y = -curBounds.top;
                }
                if (curBounds.bottom + y >= this.imageHeight) {
                    y = this.imageHeight - curBounds.bottom;
                }

                curBounds.top += y;
                curBounds.bottom += y;
            }
            // Runs for every multi-piece layer once mirroring is on, even when its layout type
            // matches neither move branch.
            layers[this.effectIndex].updateSrcRect();
        }
    }

    @Override
    public final boolean reloadOrgImage() {
        return super.reloadOrgImage();
    }

    @Override
    protected final boolean reloadImage(Uri uri) {
        // Reloads sized to the layoutWidth by layoutHeight area, the same area the layouts use.
        return super.reloadImageSized(uri, this.layoutWidth, this.layoutHeight);
    }

    @Override
    public final void release() {
        synchronized (MirrorImageItem.class) {
            if (filterChain != null) {
                filterChain.release();
            }
            boolean recycled = BitmapUtils.recycle(blurBgBitmap);
            LogUtils.log(TAG, new StringBuilder("mBlurBgBitmap ").append(this.getBlurUri() != null ? blurUri : fileUri).append(
                    " is recycled:").append(recycled).toString());
            LogUtils.log(TAG, "mPureColorBitmap  is recycled:" + BitmapUtils.recycle(maskOverlay));
            blurBgBitmap = null;
            maskOverlay = null;
        }
    }

    /**
     * One mask resource per applyEffect argument, 23 entries, so valid arguments run from 0 to 22;
     * neighbouring arguments share a mask, such as 0 and 1, and 16 through 20 all use the ninth.
     */
    private int[] maskResIds =
            new int[]{
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_1,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_1,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_2,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_2,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_3,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_3,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_4,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_4,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_5,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_5,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_6,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_6,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_7,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_7,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_8,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_8,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_9,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_9,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_9,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_9,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_9,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_10,
                    photocollage.photoeditor.photocollageeditor.R.drawable.mask_3d_10,
            };

    private MirrorLayer leftHalfFlipLayer;

    private MirrorLayer leftHalfLayer;

    private MirrorLayer leftHalfMirrorLayer;

    private MirrorLayer rightHalfLayer;

    private MirrorLayer colRightLayer;

    private MirrorLayer colFlipLayer;

    private MirrorLayer colMirrorLayer;

    private MirrorLayer colMidLayer;

    private MirrorLayer colLeftLayer;

    private MirrorLayer stripLayerD;

    private MirrorLayer stripLayerC;

    private MirrorLayer stripLayerB;

    private MirrorLayer stripLayerA;

    private MirrorLayer quadMixedLayerC;

    private MirrorLayer quadMixedLayerB;

    private MirrorLayer quadMixedLayerA;

    private MirrorLayer quadBottomRightLayer;

    private MirrorLayer quadBottomLeftLayer;

    private MirrorLayer quadTopRightLayer;

    private MirrorLayer quadTopLeftLayer;

    private MirrorLayer rowMirrorLayer;

    private MirrorLayer rowBottomLayer;

    private MirrorLayer rowTopFlipLayer;

    private MirrorLayer rowTopLayer;

    private MirrorLayer fullLayer;


    /**
     * The two-column crop within the image, also used by the half and mirror layers; it is in
     * image pixels, unlike the pane rects, which are in area coordinates.
     */
    private RectF stackedRect;

    private RectF rowStackRect;

    private RectF colStackRect;

    private RectF quadStackRect;

    private RectF stackedLeftRect;


    private RectF paramTopRight;

    private RectF paramTop;

    private RectF quadTopRightRect;

    private RectF paramBottom;


    private RectF stripFourRect;

    private RectF stripThreeRect;

    private RectF stripTwoRect;

    private RectF stripOneRect;


    private RectF canvasRect;

    /**
     * A separate copy of canvasRect, passed with it to the full-image layer.
     */
    private RectF canvasRectCopy;


    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Bitmap maskBitmap3;


    private int mode;

    /**
     * Stored and returned only by its accessors here, starting at -2.
     */
    private int maskIndex = -2;

    private int selectedIndex = -1;

    private boolean mIsMirror;

    /**
     * Filled by createLayers and replaced on every relayout; effectIndex indexes it.
     */
    private MirrorLayer[] layers = new MirrorLayer[25];

    /**
     * The slot in layers that draw, drawBitmap and moveLayer use; applyEffect sets it.
     */
    private int effectIndex = 0;

    /**
     * Either -20 or 0, set by applyEffect; rotateMatrix turns it into baseMatrix and drawBitmap
     * into its own matrix.
     */
    private float rotationDegrees;

    /**
     * True only after applyEffect is called with enable set; both draw and drawBitmap also require
     * a live maskBitmap3 before drawing the mask.
     */
    private boolean maskEnabled2 = false;



    private Matrix identityMatrix = new Matrix();

    private Matrix flipXMatrix = new Matrix();

    private Matrix flipYMatrix = new Matrix();

    private Matrix flipXYMatrix = new Matrix();

    private Matrix thirdFlipXMatrix = new Matrix();

    private Matrix thirdFlipXYMatrix = new Matrix();

    private Matrix twoThirdFlipXYMatrix = new Matrix();

    private boolean spareFlag = false;

    /**
     * Identity after each relayout, and a rotation about fullRect's center after applyEffect; draw
     * passes it as the shared matrix for every copy.
     */
    private final Matrix baseMatrix = new Matrix();

    private boolean extraFlag = false;



    /**
     * Scratch matrices for the second, third and fourth copies in drawLayer; their contents are
     * overwritten on each use.
     */
    private Matrix tmpMatrixA = new Matrix();

    private Matrix tmpMatrixB = new Matrix();

    private Matrix tmpMatrixC = new Matrix();


    /**
     * Set by the layout methods: column and half types are 1 or 5, rows 0 or 6, quads 0 or 1.
     * createLayers passes them, or values derived from them, to each layer.
     */
    private int colLayoutType;

    private int quadLayoutType;

    private int halfLayoutType;

    private int rowLayoutType;



    private RectF imageBounds;

    private RectF colsRect;

    private RectF fullRowsRect;

    private RectF quadAllRect;

    /**
     * The two-column pair's bounds; rotateMatrix rotates about its center for every layer.
     */
    private RectF fullRect;


    private RectF colThreeRect;

    private RectF quadBottomRightRect;

    private RectF quadBottomLeftRect;

    private RectF quadTopLeftRect;

    private RectF colOneRect;

    private RectF colTwoRect;

    private RectF paramTopLeft;


    /**
     * Non-null only during drawBitmap, where it carries the moved crop across the two relayout
     * calls.
     */
    private RectF cachedBounds;

}
