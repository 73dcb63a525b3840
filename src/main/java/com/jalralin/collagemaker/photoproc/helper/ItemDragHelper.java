/*
 * Drags the layer of the mirror item, but only while mirror mode is on and that item reports
 * itself mirrored. In every other case handleTouch returns false so the caller can route the event
 * elsewhere. A down event records which half of the mirror item's layout the touch began in,
 * horizontally and vertically, and stores the start point. Each later move passes the delta since
 * the previous event to moveLayer, together with those two flags. pointerDown, lastX and lastY
 * persist between calls, so one gesture's events must arrive in order.
 */
package com.jalralin.collagemaker.photoproc.helper;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;

public final class ItemDragHelper {


    private boolean pointerDown;

    private float lastX;
    private float lastY;

    boolean leftHalf;
    boolean topHalf;

    private Context context;
    private ItemView itemView;

    private ItemDragHelper(Context context, ItemView itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    public static ItemDragHelper create(Context context, ItemView itemView) {
        return new ItemDragHelper(context, itemView);
    }


    /**
     * Returns true when the mirror drag consumed the event, after posting a redraw. The
     * do/while(false) lets each guard break straight out to the false result.
     */
    public final boolean handleTouch(MotionEvent event) {
        MirrorImageItem mirrorItem;
        boolean isTouch = false;
        do {
            mirrorItem = ItemUtils.getMirrorItem();
            if (!(AppConfig.isMirrorMode())) {
                break;
            }

            if (mirrorItem == null || !mirrorItem.isMirrored()) {
                break;
            }

            int mWidth = mirrorItem.getLayoutWidth();
            int mHeight = mirrorItem.getLayoutHeight();
            float eventX = event.getX();
            float eventY = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {

                    // Only the pointer with id 0 starts the drag. A second finger going down does
                    // not set pointerDown.
                    if (event.getPointerId(event.getActionIndex()) == 0) {
                        pointerDown = true;
                    }

                    // The comparison uses integer division. For a layout 301 wide, mWidth / 2 is
                    // 150, so a touch at x = 150.5 counts as the right half.
                    leftHalf = (eventX < (mWidth / 2));
                    topHalf = (eventY < (mHeight / 2));

                    lastX = eventX;
                    lastY = eventY;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    if (pointerDown) {
                        try {
                            // Pointer id 0 is looked up by index because other pointers can shift
                            // its position within the event. Any exception from this lookup or the
                            // move is only printed, and lastX and lastY keep their old values.
                            final int index = event.findPointerIndex(0);
                            eventX = event.getX(index);
                            eventY = event.getY(index);

                            // Example: last point (100, 200) and current point (110, 195) give dx
                            // = 10 and dy = -5.
                            float dx = eventX - lastX;
                            float dy = eventY - lastY;

                            mirrorItem.moveLayer(dx, dy, leftHalf, topHalf);

                            lastX = eventX;
                            lastY = eventY;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {

                    // Lifting any other pointer leaves the drag active. Only pointer 0 going up
                    // stops further moves.
                    if (event.getPointerId(event.getActionIndex()) == 0) {
                        pointerDown = false;
                    }

                    break;
                }
            }

            if (itemView != null) {
                ViewCompat.postInvalidateOnAnimation(itemView);
            }

            isTouch = true;
        } while (false);
        return isTouch;
    }
}
