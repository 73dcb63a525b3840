package com.jalralin.collagemaker.photoproc.helper;

import android.graphics.Rect;

/**
 * Holds the callback of a panel that is told the canvas rectangle chosen for a new ratio.
 */
public final class RectHelper {

    private RectHelper() {
    }

    public interface OnRectChangedListener {
        void onRectChanged(Rect rect);
    }
}
