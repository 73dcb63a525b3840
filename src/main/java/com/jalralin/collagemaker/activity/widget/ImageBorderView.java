/*
 * Draws its image as usual, then draws a 2dp cyan rectangular frame over it while the border is
 * on. The three setters all route to showBorder.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A thumbnail that draws a frame round itself while it is the chosen one.
 */
public class ImageBorderView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderShown;

    public ImageBorderView(Context context) {
        this(context, null);
    }

    public ImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#2ACBEA"));
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void showBorder(boolean shown) {
        borderShown = shown;
        invalidate();
    }

    /**
     * This and setSelectedState are aliases with the same effect as showBorder.
     */
    public void setBorderSelected(boolean selected) {
        showBorder(selected);
    }

    public void setSelectedState(boolean selected) {
        showBorder(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn after super, so it lies on top of the image.
        super.onDraw(canvas);
        if (borderShown) {
            // An inset of half the stroke keeps the whole frame inside the view. At density 2 the
            // stroke is 4, giving an inset of 2.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
