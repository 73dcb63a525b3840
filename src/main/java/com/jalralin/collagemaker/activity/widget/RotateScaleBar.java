/*
 * A horizontal ruler with one tick per degree from -45 to 45, drawn so the current degree sits
 * under a white centre line. Dragging moves the ruler and calls the listener with only the change
 * in degrees, after clamping. setRotateDegree moves it without telling the listener.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler of degrees (-45 to 45) dragged sideways under a fixed centre mark. Each move reports
 * how many degrees it turned by.
 */
public class RotateScaleBar extends View {
    private static final float MAX_DEGREE = 45.0f;

    public interface OnRotateListener {
        void onRotate(float degree);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRotateListener listener;
    private float degree;
    private float pixelsPerDegree;
    private float lastX;

    public RotateScaleBar(Context context) {
        this(context, null);
    }

    public RotateScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        // The default scale is 8dp per degree until initScale runs on a laid-out view.
        pixelsPerDegree = 8 * density;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.listener = listener;
    }

    /**
     * Spreads the whole range over the bar's width, once it is laid out.
     */
    public void initScale() {
        if (getWidth() > 0) {
            // A 900px bar gives 900 / 90 = 10 px per degree, so the ruler's full span equals the
            // width.
            pixelsPerDegree = getWidth() / (2 * MAX_DEGREE);
        }
        invalidate();
    }

    public void setRotateDegree(float degree) {
        // The listener is not called here; only touch moves report turns.
        this.degree = Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE, degree));
        invalidate();
    }

    public float getRotateDegree() {
        return degree;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging right lowers the degree. At 10 px/degree, a 20px move right takes 10 to
                // 8. From 44, a 30px move left wants 47, is clamped to 45, and reports 1.
                float newDegree = Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE,
                        degree - (event.getX() - lastX) / pixelsPerDegree));
                lastX = event.getX();
                float turned = newDegree - degree;
                degree = newDegree;
                // A move that changes nothing, such as dragging further at a limit, reports
                // nothing.
                if (turned != 0 && listener != null) {
                    listener.onRotate(turned);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2.0f;
        float height = getHeight();
        for (int d = (int) -MAX_DEGREE; d <= MAX_DEGREE; d++) {
            // Offsetting by the current degree places it at centreX. At degree 3, the 0 tick lies
            // 3 * pixelsPerDegree left of centre.
            float x = centerX + (d - degree) * pixelsPerDegree;
            // Every fifth degree gets a half-height tick and the rest quarter-height, all centred
            // vertically.
            float tick = d % 5 == 0 ? height / 2 : height / 4;
            canvas.drawLine(x, (height - tick) / 2, x, (height + tick) / 2, tickPaint);
        }
        canvas.drawLine(centerX, 0, centerX, height, markPaint);
    }
}
