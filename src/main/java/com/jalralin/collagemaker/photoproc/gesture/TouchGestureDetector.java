package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * TouchDetector whose listener is given after construction (scroll and pinch only, no rotation).
 */
public final class TouchGestureDetector extends TouchDetector {
    public TouchGestureDetector(Context context) {
        super(context, null, null);
    }

    /** Clears the listener; setGestureListener gives the new one. */
    public void initialize() {
        this.listener = null;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        handleTouch(event);
    }
}
