package com.jalralin.collagemaker.photoproc.helper;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Moves a photo inside its cell with the finger. On each axis the photo stays put (snapped) until
 * the finger has pulled snapDistance away, so a tap does not shift it; a single step moves at most
 * maxStep.
 */
public final class FreeMoveHelper {
    private final float snapDistance;
    private final float maxStep;
    private float pullX;
    private float pullY;
    private boolean snappedX = true;
    private boolean snappedY = true;

    public FreeMoveHelper(float snapDistance, float maxStep) {
        this.snapDistance = snapDistance;
        this.maxStep = maxStep;
    }

    /**
     * distanceX/Y follow GestureDetector (previous minus current position). The cell ratio and
     * the photo's bounds don't change how far a photo moves.
     */
    public PointF computeMove(float distanceX, float distanceY, float ratio, RectF bound) {
        float dx = clamp(-distanceX);
        float dy = clamp(-distanceY);
        if (snappedX) {
            pullX += dx;
            snappedX = Math.abs(pullX) < snapDistance;
            dx = snappedX ? 0.0f : pullX;
        }
        if (snappedY) {
            pullY += dy;
            snappedY = Math.abs(pullY) < snapDistance;
            dy = snappedY ? 0.0f : pullY;
        }
        return new PointF(dx, dy);
    }

    private float clamp(float step) {
        return Math.max(-maxStep, Math.min(maxStep, step));
    }

    public boolean isSnappedX() {
        return snappedX;
    }

    public boolean isSnappedY() {
        return snappedY;
    }
}
