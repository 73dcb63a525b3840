package com.jalralin.collagemaker.photoproc.helper;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/**
 * Turns gesture angles into item rotations that stick at multiples of 90 degrees: within 3
 * degrees of one the item is held there, and the held-back turn is kept until it grows past the
 * window.
 */
public final class RotateHelper {
    private static final float SNAP_WINDOW = 3.0f;
    private float heldBack;
    private boolean rotating;

    /** The degrees to rotate the item by for a gesture turn of delta. */
    public float computeAngle(GraphicItem item, float delta) {
        float current = item.getAngle();
        float target = current + delta + heldBack;
        float nearest = Math.round(target / 90.0f) * 90.0f;
        if (Math.abs(target - nearest) < SNAP_WINDOW) {
            heldBack = target - nearest;
            rotating = true;
            return nearest - current;
        }
        heldBack = 0.0f;
        rotating = false;
        return target - current;
    }

    /** True while the item is held at a multiple of 90 degrees. */
    public boolean isRotating() {
        return rotating;
    }
}
