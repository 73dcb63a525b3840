package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One arrangement of the mirror: the window of the photo it shows (the source bounds) and up to
 * four places it is drawn, the first as it is and each further one through its own matrix. The
 * layout type tells on which axis a drag moves the source window.
 */
final class MirrorLayer {
    final RectF bounds;
    final RectF firstDstRect;
    final RectF secondDstRect;
    final RectF thirdDstRect;
    final RectF fourthDstRect;
    final Matrix secondMatrix;
    final Matrix thirdMatrix;
    final Matrix fourthMatrix;
    final int layoutType;
    final int pieceCount;
    private RectF srcBounds;
    private final Rect srcRect = new Rect();

    MirrorLayer(RectF srcBounds, RectF firstDstRect, RectF bounds) {
        this(srcBounds, firstDstRect, null, null, null, null, null, null, 0, bounds, 1);
    }

    MirrorLayer(RectF srcBounds, RectF firstDstRect, RectF secondDstRect, Matrix secondMatrix,
                int layoutType, RectF bounds) {
        this(srcBounds, firstDstRect, secondDstRect, null, null, secondMatrix, null, null, layoutType, bounds, 2);
    }

    MirrorLayer(RectF srcBounds, RectF firstDstRect, RectF secondDstRect, RectF thirdDstRect,
                Matrix secondMatrix, Matrix thirdMatrix, int layoutType, RectF bounds) {
        this(srcBounds, firstDstRect, secondDstRect, thirdDstRect, null, secondMatrix, thirdMatrix, null,
                layoutType, bounds, 3);
    }

    MirrorLayer(RectF srcBounds, RectF firstDstRect, RectF secondDstRect, RectF thirdDstRect,
                RectF fourthDstRect, Matrix secondMatrix, Matrix thirdMatrix, Matrix fourthMatrix,
                int layoutType, RectF bounds) {
        this(srcBounds, firstDstRect, secondDstRect, thirdDstRect, fourthDstRect, secondMatrix, thirdMatrix,
                fourthMatrix, layoutType, bounds, 4);
    }

    private MirrorLayer(RectF srcBounds, RectF firstDstRect, RectF secondDstRect, RectF thirdDstRect,
                        RectF fourthDstRect, Matrix secondMatrix, Matrix thirdMatrix, Matrix fourthMatrix,
                        int layoutType, RectF bounds, int pieceCount) {
        this.srcBounds = new RectF(srcBounds);
        this.firstDstRect = firstDstRect;
        this.secondDstRect = secondDstRect;
        this.thirdDstRect = thirdDstRect;
        this.fourthDstRect = fourthDstRect;
        this.secondMatrix = secondMatrix;
        this.thirdMatrix = thirdMatrix;
        this.fourthMatrix = fourthMatrix;
        this.layoutType = layoutType;
        this.bounds = bounds;
        this.pieceCount = pieceCount;
        updateSrcRect();
    }

    /**
     * The live window: a caller may move it and then call updateSrcRect.
     */
    RectF getSrcBounds() {
        return srcBounds;
    }

    void setSrcBounds(RectF srcBounds) {
        if (srcBounds != null) {
            this.srcBounds = new RectF(srcBounds);
            updateSrcRect();
        }
    }

    void updateSrcRect() {
        srcBounds.round(srcRect);
    }

    Rect getSrcRect() {
        return srcRect;
    }
}
