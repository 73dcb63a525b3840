/*
 * Each event goes first to the pinch and rotation detectors, then to a velocity tracker, then to
 * one-finger scroll tracking. lastX and lastY hold the previous position, so each scroll is a
 * delta; the tracker lives from a gesture's first event until its up or cancel, where the fling
 * speed is reported.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

/**
 * Turns raw touch events into scroll, pinch and two-finger rotation callbacks.
 */
public class TouchDetector {
    /**
     * Protected and read on every event, so a subclass can swap it mid-gesture.
     */
    protected GestureListener listener;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;

    public TouchDetector(Context context, GestureListener listener, RotateGestureDetector.ScaleListener rotateListener) {
        this.listener = listener;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (TouchDetector.this.listener != null) {
                    // Pinches carry no MotionEvent; the factor is relative to the previous scale
                    // event because onScale returns true.
                    TouchDetector.this.listener.onPinch(null, detector.getScaleFactor());
                }
                return true;
            }
        });
        if (rotateListener != null) {
            this.rotateDetector = new RotateGestureDetector(rotateListener);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (rotateDetector != null) {
            rotateDetector.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchor on the pointer that stays, so the next scroll does not jump.
                int keep = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves scroll; during a pinch the position is still updated, so
                // scrolling resumes without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && listener != null) {
                    listener.onScroll(event, lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second; speed is the length of the x and y velocity.
                velocityTracker.computeCurrentVelocity(1000);
                float speed = (float) Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                if (listener != null) {
                    listener.onScrollEnd(event, speed);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
