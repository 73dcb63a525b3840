package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the collage's background (colour, blur, gradient, pattern or own photo) behind the
 * cells. Mirror mode and the single photo in position 7 draw their own background.
 */
public class BackgroundView extends View {

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GraphicItem item = ItemManager.getInstance().containerItem;
        if (item instanceof GridContainerItem) {
            GridContainerItem container = (GridContainerItem) item;
            if (container.getPositionMode() != 7) {
                container.getBackgroundItem().draw(canvas);
            }
        }
    }
}
