/*
 * Draws a save's progress as a ring. A faint full circle is the track, and an arc in the accent
 * colour lies over it. In determinate mode the arc grows with progress. In indeterminate mode a
 * fixed quarter arc has its start angle driven round by an endless animator. setIndeterminate
 * starts and stops that animator, and detaching from the window stops it too.
 */
package com.jalralin.collagemaker.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The round progress of a save: a grey ring filled clockwise from the top by progress (0-100), or
 * a turning arc while the progress is indeterminate.
 */
public class CircularProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean indeterminate;
    /**
     * Canvas angles run clockwise from 3 o'clock, so -90 puts the arc's start at 12 o'clock. The
     * spin animator moves it, and stopAnimation puts it back.
     */
    private float startAngle = -90f;
    private ValueAnimator spinAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share this 3dp stroke, so the inset in onDraw, which uses the progress
        // paint's width, fits the track as well.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 is stored as 100 and -5 as 0. While indeterminate, the value is
        // kept but does not change the drawn arc.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (indeterminate) {
            startSpinning();
        } else {
            stopAnimation();
        }
        invalidate();
    }

    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        startAngle = -90f;
        invalidate();
    }

    private void startSpinning() {
        // A second call while spinning keeps the running animator instead of stacking another one.
        if (spinAnimator != null) {
            return;
        }
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1200);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs 0 to 360 linearly every 1200 ms, so the arc's start makes one
                // full turn per 1.2 s, beginning at the top.
                startAngle = (Float) animation.getAnimatedValue() - 90f;
                invalidate();
            }
        });
        spinAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it must be cancelled here or it would keep invalidating
        // a view that is gone.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulling the oval in by half the stroke keeps the whole stroke inside the padded area
        // instead of clipping at the edges.
        float inset = progressPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        // A progress of 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring from the top.
        // Indeterminate mode always draws 90 degrees.
        float sweep = indeterminate ? 90f : 360f * progress / 100f;
        canvas.drawArc(bounds, startAngle, sweep, false, progressPaint);
    }
}
