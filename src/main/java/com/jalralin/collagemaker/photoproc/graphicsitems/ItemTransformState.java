/*
 * Holds a label, optional minimum and maximum scales, an angle and bounds for an item's transform.
 * Equality compares only label and bounds, so states that differ in scale limits or angle still
 * count as equal.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.RectF;

public final class ItemTransformState {
    private String label;
    /**
     * Boxed, so the getters return null until the matching setter has been called.
     */
    private Float minScale;
    private Float maxScale;
    private float angle;
    private RectF bounds;

    public final String getLabel() {
        return label;
    }

    public final Float getMinScale() {
        return minScale;
    }

    public final void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public final Float getMaxScale() {
        return maxScale;
    }

    public final void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ItemTransformState state = (ItemTransformState) other;
        return (label == null ? state.label == null : label.equals(state.label)) &&
               (bounds == null ? state.bounds == null : bounds.equals(state.bounds));
    }
}
