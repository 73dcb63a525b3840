package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the doodle layer and, while the doodle item is selected, turns a finger's path into a
 * stroke of it.
 */
public class DoodleView extends View {

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DoodleItem draws with canvas.setMatrix, which on the window's software canvas drops
        // this view's offset; a layer of its own gives it a canvas whose origin is the view's.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private static DoodleItem getDoodleItem() {
        GraphicItem item = ItemManager.getInstance().doodleItem;
        return item instanceof DoodleItem ? (DoodleItem) item : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DoodleItem item = getDoodleItem();
        if (item != null && item.isVisible()) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DoodleItem item = getDoodleItem();
        if (item == null || ItemManager.getInstance().getSelectedItem() != item) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                item.startStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                item.addPoint(new PointF(event.getX(), event.getY()));
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
