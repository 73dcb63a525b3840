package com.jalralin.collagemaker.model.resource;

/**
 * A gradient background: its colours, where each one sits along the gradient (0 to 1), the
 * direction type (0 top to bottom, 1 left to right, 2 diagonal) and its thumbnail drawable.
 */
public class GradientModel {
    private final int type;
    private final int[] colors;
    private final float[] positions;
    private final int resId;

    public GradientModel(int type, int[] colors, float[] positions, int resId) {
        this.type = type;
        this.colors = colors;
        this.positions = positions;
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public int[] getColors() {
        return colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public int getResId() {
        return resId;
    }
}
