/*
 * Draws a colour disc centred in the view and keeps the colour string it was given, which all
 * three getters return. A 2dp cyan ring is drawn outside the disc while showBorder(true) is in
 * effect.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch of the colour lists: a disc of its colour ("#RRGGBB"), ringed while chosen.
 */
public class ColorView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String color = "#FFFFFF";
    private boolean borderShown;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        borderPaint.setColor(Color.parseColor("#2ACBEA"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setColor(String color) {
        this.color = color;
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // other text. The string field is assigned before the parse.
        fillPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public String getColor() {
        return color;
    }

    public String getColorCode() {
        return getColor();
    }

    public String getColorValue() {
        return getColor();
    }

    public void showBorder(boolean shown) {
        borderShown = shown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = borderPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2.0f - stroke;
        // With a 100px view at density 2, the stroke is 4. The ring is centred on radius 46 (44 to
        // 48) and the disc ends at 42, which leaves a 2px gap between them.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius - stroke, fillPaint);
        if (borderShown) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, borderPaint);
        }
    }
}
