/*
 * Previews the eraser brush as a half-transparent cyan disc with a 1dp white outline, centred in
 * the view. The size is taken as a diameter in dp.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Shows the tattoo eraser's brush as a circle of its size (in dp) in the middle of the view.
 */
public class EraserPreView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float eraserSize;

    public EraserPreView(Context context) {
        this(context, null);
    }

    public EraserPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x802ACBEA);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 1.0f));
    }

    public void setEraserSize(float size) {
        eraserSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is converted by dpToPx and halved, so it acts as the brush diameter.
        float radius = DimensionUtils.dpToPx(getContext(), eraserSize) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, fillPaint);
        // The outline is drawn after the fill on the same circle, so it stays on top of the fill's
        // edge.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, borderPaint);
    }
}
