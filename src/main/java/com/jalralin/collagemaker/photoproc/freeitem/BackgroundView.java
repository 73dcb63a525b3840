/*
 * A view with a size fixed at construction that paints the free canvas background through the
 * shared CollageManager's EffectProcessor.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

/** Shows the free canvas background (CollageManager's EffectProcessor) under the photos. */
public final class BackgroundView extends View {
    private final int width;
    private final int height;

    public BackgroundView(Activity activity, int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so it always measures to the constructor's size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background state is read on each draw, so a change shows only after an invalidate.
        CollageManager.getInstance().getEffectProcessor().draw(canvas, getWidth(), getHeight());
    }
}
