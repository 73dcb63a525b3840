/*
 * Draws a round colour swatch centred in the view. A dark 3dp ring is drawn inside the disc while
 * it is checked.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A round colour swatch; a checked swatch gets a dark ring. */
public class ColorButton extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean checked;

    public ColorButton(Context context) {
        super(context);
        fill.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(0xFF424242);
        ring.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less turns into Float.MAX_VALUE, so half the smaller side wins. A
        // 100x80 view gives 40, while a set radius of 30 gives 30.
        float r = Math.min(radius > 0 ? radius : Float.MAX_VALUE, Math.min(getWidth(), getHeight()) / 2.0f);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        canvas.drawCircle(cx, cy, r, fill);
        if (checked) {
            // Shrinking the ring's radius by half its stroke keeps the ring inside the disc's
            // edge.
            canvas.drawCircle(cx, cy, r - ring.getStrokeWidth() / 2.0f, ring);
        }
    }
}
