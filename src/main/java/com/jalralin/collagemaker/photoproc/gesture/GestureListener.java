package com.jalralin.collagemaker.photoproc.gesture;

import android.view.MotionEvent;

/**
 * Callbacks of the touch detectors: scroll distances follow GestureDetector's convention (previous
 * position minus current one), and a pinch reports the span ratio since the previous event.
 */
public interface GestureListener {
    void onScroll(MotionEvent e, float distanceX, float distanceY);

    default void onScrollEnd(MotionEvent e, float speed) {
    }

    default void onPinch(MotionEvent e, float scaleFactor) {
    }
}
