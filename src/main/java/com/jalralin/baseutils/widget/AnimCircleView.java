/*
 * Each animator update stores the new fraction and redraws, and onDraw turns that fraction into
 * the ring's radius and alpha. startAnimator replaces any animator already running; hiding or
 * detaching cancels it, and nothing here restarts it, so a caller must call startAnimator again.
 */
package com.jalralin.baseutils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hint that draws a circle pulsing outwards from the view's centre, once startAnimator() runs,
 * until the view is hidden or detached.
 */
public class AnimCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Between 0 and 1; after a cancel it keeps its last value, so the ring is then drawn frozen
     * there.
     */
    private float fraction;

    public AnimCircleView(Context context) {
        this(context, null);
    }

    public AnimCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void startAnimator() {
        // Cancelling first keeps repeated calls from leaving an earlier infinite animator running.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state but VISIBLE, INVISIBLE or GONE, stops it, including a change on an ancestor
        // passed as changedView.
        if (visibility != VISIBLE) {
            stopAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side bounds the circle: a 200 by 100 view gives maxRadius 50, so the dot has
        // a radius of about 16.7.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A steady inner dot, and a ring that grows to the edge while fading out.
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, maxRadius / 3, paint);
        // Alpha falls from 160 to 0 as the ring grows: at fraction 0.5 it is 80, and in that view
        // the radius is about 33.3.
        paint.setAlpha((int) (160 * (1 - fraction)));
        canvas.drawCircle(cx, cy, maxRadius / 3 + (maxRadius * 2 / 3) * fraction, paint);
    }
}
