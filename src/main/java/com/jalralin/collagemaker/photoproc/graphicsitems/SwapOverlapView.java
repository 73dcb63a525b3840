/*
 * Draws one bitmap, scaled and centred on a point, with partial alpha. show() sets the bitmap and
 * point, moveTo() updates the point as the finger moves, and hide() drops the bitmap so nothing is
 * drawn; each of them redraws.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the picture of the cell being dragged for a swap, half transparent under the finger.
 */
public class SwapOverlapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dstRect = new RectF();
    private Bitmap bitmap;
    private float x;
    private float y;

    public SwapOverlapView(Context context) {
        this(context, null);
    }

    public SwapOverlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 160 on the 0–255 scale keeps the cells beneath visible through the picture.
        paint.setAlpha(160);
    }

    public void show(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        moveTo(x, y);
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    public void hide() {
        // With the bitmap null, onDraw returns early and the view stays empty.
        bitmap = null;
        invalidate();
    }

    /**
     * The picture is drawn with its longer side a third of the view's shorter side.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The zero-size check also keeps the scale below from dividing by zero.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float side = Math.min(getWidth(), getHeight()) / 3.0f;
        // Example: a 900 × 1200 view gives a side of 300; a 600 × 400 bitmap gets a scale of 0.5
        // and is drawn 300 × 200, centred on x, y.
        float scale = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        dstRect.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        canvas.drawBitmap(bitmap, null, dstRect, paint);
    }
}
