package com.jalralin.collagemaker.photoproc.freeitem;

/**
 * Where a photo starts on the free canvas: its center as fractions of the canvas width and height,
 * its tilt in degrees and its size as a fraction of the canvas.
 */
public final class AnchorPoint {
    public float x;
    public float y;
    public int rotation;
    public float sizeRatio;
}
