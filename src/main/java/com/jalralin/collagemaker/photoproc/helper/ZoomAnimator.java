package com.jalralin.collagemaker.photoproc.helper;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A zoom of a view's content from one scale to another about a pivot, run frame by frame: the
 * subclass applies getProgress() in run() and posts itself again until it reaches 1.
 */
public abstract class ZoomAnimator implements Runnable {
    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    protected final View view;
    protected final float fromScale;
    protected final float toScale;
    protected final float pivotX;
    protected final float pivotY;
    private final long startTime;

    protected ZoomAnimator(View view, float fromScale, float toScale, float pivotX, float pivotY) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startTime = SystemClock.uptimeMillis();
    }

    protected abstract int getDuration();

    /**
     * From 0 at the start to 1 once the duration has passed, eased in and out.
     */
    protected final float getProgress() {
        float elapsed = (SystemClock.uptimeMillis() - startTime) / (float) getDuration();
        return INTERPOLATOR.getInterpolation(Math.min(1.0f, Math.max(0.0f, elapsed)));
    }
}
