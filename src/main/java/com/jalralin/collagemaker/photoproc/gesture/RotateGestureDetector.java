package com.jalralin.collagemaker.photoproc.gesture;

import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers and reports, on every move, the
 * change in degrees since the previous move.
 */
public class RotateGestureDetector {
    private final ScaleListener listener;
    private float lastAngle;
    private float angleDelta;
    private boolean tracking;

    public RotateGestureDetector(ScaleListener listener) {
        this.listener = listener;
    }

    public final float getAngleDelta() {
        return angleDelta;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    tracking = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    angleDelta = angle - lastAngle;
                    // Crossing the ±180 line turns a small turn into a near-full one: take the short way.
                    if (angleDelta > 180.0f) {
                        angleDelta -= 360.0f;
                    } else if (angleDelta < -180.0f) {
                        angleDelta += 360.0f;
                    }
                    if (listener != null && listener.onScale(this)) {
                        lastAngle = angle;
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                angleDelta = 0.0f;
                return true;
            default:
                return false;
        }
    }

    private static float angleOf(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Returns true when the delta was used, so that the next delta is measured from here. */
    public abstract static class ScaleListener {
        public abstract boolean onScale(RotateGestureDetector detector);
    }
}
