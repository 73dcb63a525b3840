/*
 * Handles touches on the selected EmojiItem. Single-finger events go to a TouchGestureDetector,
 * which reports scrolls back through onScroll, and to a double-tap detector. A down event either
 * picks one of four edge handles or, when handles are hidden, starts a brush stroke. activeHandle
 * and rotationAngle are set on that down and drive every later onScroll call. Each scroll
 * stretches the item along one of its own axes from the dragged edge, then moves the item so a
 * corner on the opposite edge returns to where it was. A second finger ends a stroke in progress.
 * handleTouch must get each event of a gesture in order, because the down step refreshes the
 * dstPoints that the later steps read.
 */
package com.jalralin.collagemaker.photoproc.helper;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.geometry.LineUtils;
import com.jalralin.baseutils.geometry.PathSegment;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.gesture.GestureListener;
import com.jalralin.collagemaker.photoproc.gesture.TouchGestureDetector;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

public final class ItemTouchController implements GestureListener {
    // -1: none, 1/2/4/8: left/top/right/bottom handle, 16: stroke
    private int activeHandle = -1;
    private Context context;
    private ItemView itemView;
    private float minDistance;
    private TouchGestureDetector gestureHelper;
    /**
     * Set from the edge running from corner (0,1) to corner (2,3), then negated and reduced modulo
     * 180. onScroll rotates by this angle around the centre, scales on the plain x and y axes,
     * then rotates back by its negation, so the stretch follows the item's own edges.
     */
    private float rotationAngle;

    /**
     * Becomes true once a multi-finger event has finished a stroke, so finishPoint runs once per
     * multi-touch and not on every event. The next single-pointer event resets it.
     */
    private boolean rotating;
    /**
     * Replaced on every handleTouch call. The double-tap listener reads it and skips the report
     * when it is null.
     */
    private ItemView.Callback callback;

    private GestureDetectorCompat doubleTapDetector;

    private ItemTouchController(Context context, ItemView itemView) {
        // This is 10dp in pixels. onScroll applies a stretch only when the moved edge line ends up
        // farther than this from the center point (dstPoints[8], [9]).
        this.minDistance = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10.0f);
        this.context = context;
        this.itemView = itemView;
        this.gestureHelper = new TouchGestureDetector(context);
        this.gestureHelper.initialize();
        this.gestureHelper.setGestureListener(this);
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                // A double tap on a locked ItemView is still consumed, but it is not reported.
                if (!ItemTouchController.this.itemView.isLocked()) {
                    if (ItemTouchController.this.callback != null) {
                        ItemTouchController.this.callback.onDoubleTap(ItemTouchController.this.itemView.getSelectedItem());
                    }
                }

                return true;
            }
        };

        doubleTapDetector = new GestureDetectorCompat(context, gestureListener);
    }

    public static ItemTouchController create(Context context, ItemView itemView) {
        return new ItemTouchController(context, itemView);
    }

    /**
     * Moves every EmojiItem, not only the selected one, by (cX, cY). The same offset is posted to
     * each item's adjust matrix so the item and its matrix stay aligned.
     */
    public static void translateSelected(float cX, float cY) {
        for (GraphicItem item : ItemUtils.getAllItems()) {
            if (ItemUtils.isEmojiItemType(item)) {
                EmojiItem eItem = (EmojiItem) item;
                eItem.translate(cX, cY);
                eItem.getAdjustMatrix().postTranslate(cX, cY);
            }
        }
    }

    @Override
    public final void onScrollEnd(MotionEvent e, float speed) {
    }

    /**
     * Returns false at once unless the selected item is an EmojiItem. Otherwise it returns true
     * only when the event belongs to a handle drag or a stroke, so unclaimed touches can fall
     * through to other handlers.
     */
    private boolean handleEmojiItem(MotionEvent event) {

        boolean isTouch = false;
        GraphicItem item = ItemUtils.getSelectedItem();

        if (!ItemUtils.isEmojiItemType(item)) {
            return false;
        }

        // Multi-pointer events never reach either gesture detector, so pinches do not reach
        // onScroll from here.
        if (event.getPointerCount() > 1) {
            // Only a stroke in progress reacts to a second finger. It is finished at
            // getX()/getY(), the position of the event's first pointer index.
            if (activeHandle == 16 && !rotating && this.itemView != null) {
                rotating = true;
                ((EmojiItem) item).finishPoint(new PointF(event.getX(), event.getY()));
                ViewCompat.postInvalidateOnAnimation(this.itemView);
            }
        } else {
            rotating = false;
            int action = MotionEventCompat.getActionMasked(event);
            EmojiItem emoji_item = (EmojiItem) item;

            // Every single-pointer event reaches both detectors, whether or not a handle claims
            // it.
            this.gestureHelper.onTouchEvent(event);
            this.doubleTapDetector.onTouchEvent(event);

            switch (action) {

                case MotionEvent.ACTION_MOVE:

                    // A move with no active handle returns false. Edge handles are resized through
                    // onScroll; only a stroke (16) collects points here.
                    if (activeHandle != -1) {
                        isTouch = true;
                        if (activeHandle == 16) {
                            float x = event.getX();
                            float y = event.getY();
                            emoji_item.addPoint(new PointF(x, y));
                        }
                    }

                    break;
                case MotionEvent.ACTION_DOWN:

                    if (event == null || emoji_item == null || emoji_item.getMatrix() == null) {
                        isTouch = false;
                        break;
                    }

                    // Refresh dstPoints from the current transform first. The angle below and
                    // every calculation in onScroll read these mapped corners and the center.
                    emoji_item.getMatrix().mapPoints(emoji_item.dstPoints, emoji_item.srcPoints);
                    float eventX = event.getX();
                    float eventY = event.getY();

                    // Brush mode claims every touch-down as a stroke (handle 16) and skips the
                    // handle hit tests. The first addPoint uses the down point itself.
                    if (emoji_item.isHandlesHidden()) {
                        activeHandle = 16;
                        emoji_item.startStroke(eventX, eventY);
                        emoji_item.addPoint(new PointF(eventX, eventY));
                        isTouch = true;
                        break;
                    }

                    // first calculate current rotate angle of the
                    // item, and then check which handle contains the event point
                    rotationAngle = GeometryUtils.getAngle(new PointF(emoji_item.dstPoints[2],
                            emoji_item.dstPoints[3]), new PointF(emoji_item.dstPoints[0], emoji_item.dstPoints[1]));
                    // Java's % keeps the sign of the left operand, so the result lies strictly
                    // between -180 and 180. For example, a raw angle of 200 becomes -200 % 180 =
                    // -20.
                    rotationAngle = (-rotationAngle) % 180;
                    RectF left = emoji_item.getLeftHandleRect();
                    RectF top = emoji_item.getTopHandleRect();
                    RectF right = emoji_item.getRightHandleRect();
                    RectF bottom = emoji_item.getBottomHandleRect();

                    // The rects are tested in the order left, top, right, bottom, so where they
                    // overlap the earlier one wins. A down outside all four returns false and
                    // leaves activeHandle unchanged.
                    if (left.contains(eventX, eventY)) {
                        activeHandle = 1;
                        isTouch = true;
                    } else if (top.contains(eventX, eventY)) {
                        activeHandle = 2;
                        isTouch = true;
                    } else if (right.contains(eventX, eventY)) {
                        activeHandle = 4;
                        isTouch = true;
                    } else if (bottom.contains(eventX, eventY)) {
                        activeHandle = 8;
                        isTouch = true;
                    } else {
                        isTouch = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // An up event ends any handle drag or stroke and reports the event as
                    // consumed. A stroke gets its last point through finishPoint, and activeHandle
                    // goes back to -1 so later moves are ignored.
                    if (activeHandle != -1) {
                        if (activeHandle == 16) {
                            float x = event.getX();
                            float y = event.getY();
                            emoji_item.finishPoint(new PointF(x, y));
                        }

                        activeHandle = -1;
                        isTouch = true;
                    } else {
                        isTouch = false;
                    }
                    break;
            }

            // A redraw is posted for every single-pointer event, claimed or not.
            if (this.itemView != null) {
                ViewCompat.postInvalidateOnAnimation(this.itemView);
            }
        }

        return isTouch;
    }

    /**
     * Stores cb for the double-tap listener, then hands the event to handleEmojiItem. Its result
     * is the return value.
     */
    public final boolean handleTouch(MotionEvent event, ItemView.Callback cb) {
        boolean isTouch = false;
        this.callback = cb;

        isTouch = handleEmojiItem(event);

        return isTouch;
    }

    @Override
    public final void onScroll(MotionEvent e, float distanceX, float distanceY) {

        GraphicItem item = ItemUtils.getSelectedItem();

        if (!ItemUtils.isEmojiItemType(item)) {
            return;
        }

        float angle = rotationAngle;

        float dstItemCenterX = 0, dstItemCenterY = 0;

        float scaleX = 1, scaleY = 1;
        float distance = 0;

        EmojiItem emoji_item = (EmojiItem) item;

        if (activeHandle == 1) {

            // For handle 1, distance is measured from the touch to the dragged edge through
            // corners (0,1) and (6,7), and distance1 to the opposite edge through (2,3) and (4,5).
            if (distanceX != 0) {

                distance = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[0], item.dstPoints[1]),
                        new PointF(item.dstPoints[6], item.dstPoints[7]),
                        new PointF(e.getX(), e.getY()));

                float distance1 = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[2], item.dstPoints[3]),
                        new PointF(item.dstPoints[4], item.dstPoints[5]),
                        new PointF(e.getX(), e.getY()));

                // The event is ignored once the touch lies much nearer the opposite edge. Example:
                // with an edge 100 long, a touch 95 from the dragged edge and on the opposite edge
                // gives 95 > 90, so nothing is applied.
                if ((distance - distance1) > GeometryUtils.getDistance(item.dstPoints[0],
                       item.dstPoints[1], item.dstPoints[2], item.dstPoints[3]) * 0.9) {
                    return;
                }

                PathSegment path =
                        new PathSegment(new PointF(item.dstPoints[0], item.dstPoints[1]),
                                new PointF(item.dstPoints[6], item.dstPoints[7]));

                // The dragged edge segment is shifted by distance toward the touch point. Its new
                // line then gives the edge's new position.
                path.offsetTowards(distance, new PointF(e.getX(), e.getY()));

                // The opposite edge's corner (2,3) is saved before any transform. The final
                // translate moves that corner back to this spot.
                dstItemCenterX = item.dstPoints[2];
                dstItemCenterY = item.dstPoints[3];

                // a_distance runs from the centre to the midpoint of the old edge, which is half
                // the extent; distance is then from the centre to the moved edge.
                float a_distance = GeometryUtils.getDistance((item.dstPoints[0] + item.dstPoints[6]) / 2,
                        (item.dstPoints[1] + item.dstPoints[7]) / 2, emoji_item.dstPoints[8],
                        emoji_item.dstPoints[9]);

                distance = (float) LineUtils.pointToLineDistance(path.getStart(), path
                        .getEnd(), new PointF(emoji_item.dstPoints[8], emoji_item.dstPoints[9]));

                // New extent over old extent is (distance + a_distance) / (2 * a_distance).
                // Example: a_distance 50 and a moved edge 70 from the centre give 120 / 100 = 1.2.
                scaleX = (distance + a_distance) / 2 / a_distance;
                scaleY = 1;
            }

        }

        // Same steps for handle 2 on the other axis. The dragged edge is corners 0–2, the opposite
        // edge is 6–4, the anchor is corner (4,5), and the limit uses the 0–6 edge length.
        if (activeHandle == 2) {

            if (distanceY != 0) {

                distance = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[0], item.dstPoints[1]),
                        new PointF(item.dstPoints[2], item.dstPoints[3]),
                        new PointF(e.getX(), e.getY()));

                float distance1 = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[6], item.dstPoints[7]),
                        new PointF(item.dstPoints[4], item.dstPoints[5]),
                        new PointF(e.getX(), e.getY()));

                if ((distance - distance1) > GeometryUtils.getDistance(item.dstPoints[0],
                        item.dstPoints[1], item.dstPoints[6], item.dstPoints[7]) * 0.9) {
                    return;
                }

                PathSegment path =
                        new PathSegment(new PointF(item.dstPoints[0], item.dstPoints[1]),
                                new PointF(item.dstPoints[2], item.dstPoints[3]));

                path.offsetTowards(distance, new PointF(e.getX(), e.getY()));

                dstItemCenterX = item.dstPoints[4];
                dstItemCenterY = item.dstPoints[5];

                float a_distance = GeometryUtils.getDistance((item.dstPoints[0] + item.dstPoints[2]) / 2,
                        (item.dstPoints[1] + item.dstPoints[3]) / 2, emoji_item.dstPoints[8],
                        emoji_item.dstPoints[9]);

                distance = (float) LineUtils.pointToLineDistance(path.getStart(), path
                        .getEnd(), new PointF(emoji_item.dstPoints[8], emoji_item.dstPoints[9]));

                scaleX = 1;
                scaleY = (distance + a_distance) / 2 / a_distance;
            }
        }

        // Same steps for handle 4. The dragged edge is corners 2–4, the opposite edge is 6–0, the
        // anchor is corner (6,7), and the scale goes into scaleX.
        if (activeHandle == 4) {

            if (distanceX != 0) {

                distance = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[2], item.dstPoints[3]),
                        new PointF(item.dstPoints[4], item.dstPoints[5]),
                        new PointF(e.getX(), e.getY()));

                float distance1 = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[6], item.dstPoints[7]),
                        new PointF(item.dstPoints[0], item.dstPoints[1]),
                        new PointF(e.getX(), e.getY()));

                if ((distance - distance1) > GeometryUtils.getDistance(item.dstPoints[0],
                        item.dstPoints[1], item.dstPoints[2], item.dstPoints[3]) * 0.9) {
                    return;
                }

                PathSegment path =
                        new PathSegment(new PointF(item.dstPoints[2], item.dstPoints[3]),
                                new PointF(item.dstPoints[4], item.dstPoints[5]));

                path.offsetTowards(distance, new PointF(e.getX(), e.getY()));

                dstItemCenterX = item.dstPoints[6];
                dstItemCenterY = item.dstPoints[7];

                float a_distance = GeometryUtils.getDistance((item.dstPoints[2] + item.dstPoints[4]) / 2,
                        (item.dstPoints[3] + item.dstPoints[5]) / 2, emoji_item.dstPoints[8],
                        emoji_item.dstPoints[9]);

                distance = (float) LineUtils.pointToLineDistance(path.getStart(), path
                        .getEnd(), new PointF(emoji_item.dstPoints[8], emoji_item.dstPoints[9]));

                scaleX = (distance + a_distance) / 2 / a_distance;
                scaleY = 1;
            }
        }

        // Same steps for handle 8. The dragged edge is corners 6–4, the opposite edge is 0–2, the
        // anchor is corner (0,1), and the scale goes into scaleY.
        if (activeHandle == 8) {

            if (distanceY != 0) {

                distance = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[6], item.dstPoints[7]),
                        new PointF(item.dstPoints[4], item.dstPoints[5]),
                        new PointF(e.getX(), e.getY()));

                float distance1 = (float) LineUtils.pointToLineDistance(
                        new PointF(item.dstPoints[0], item.dstPoints[1]),
                        new PointF(item.dstPoints[2], item.dstPoints[3]),
                        new PointF(e.getX(), e.getY()));

                if ((distance - distance1) > GeometryUtils.getDistance(item.dstPoints[0],
                        item.dstPoints[1], item.dstPoints[6], item.dstPoints[7]) * 0.9) {
                    return;
                }

                PathSegment path =
                        new PathSegment(new PointF(item.dstPoints[6], item.dstPoints[7]),
                                new PointF(item.dstPoints[4], item.dstPoints[5]));

                path.offsetTowards(distance, new PointF(e.getX(), e.getY()));

                dstItemCenterX = item.dstPoints[0];
                dstItemCenterY = item.dstPoints[1];

                float a_distance = GeometryUtils.getDistance((item.dstPoints[6] + item.dstPoints[4]) / 2,
                        (item.dstPoints[7] + item.dstPoints[5]) / 2, emoji_item.dstPoints[8],
                        emoji_item.dstPoints[9]);

                distance = (float) LineUtils.pointToLineDistance(path.getStart(), path
                        .getEnd(), new PointF(emoji_item.dstPoints[8], emoji_item.dstPoints[9]));

                scaleX = 1;
                scaleY = (distance + a_distance) / 2 / a_distance;
            }

        }

        if (activeHandle != -1 && distance > minDistance) {

            // Each call reads the centre from dstPoints[8] and [9] afresh. The item is rotated
            // into its own axes, scaled there, and rotated back.
            emoji_item.rotateAround(angle, emoji_item.dstPoints[8], emoji_item.dstPoints[9]);
            emoji_item.scaleAround(scaleX, scaleY, emoji_item.dstPoints[8],
                    emoji_item.dstPoints[9]);

            LogUtils.log("ItemEffectTextureHelper", "scaleX=" + scaleX
                    + ", scaleY=" + scaleY + ", dstItemCenterX="
                    + dstItemCenterX + ", dstItemCenterY=" + dstItemCenterY
                    + ", CurCenterX=" + emoji_item.dstPoints[8]
                    + ", CurCenterY= " + emoji_item.dstPoints[9]);

            angle = -angle;
            emoji_item.rotateAround(angle, emoji_item.dstPoints[8], emoji_item.dstPoints[9]);

            // Example: the anchor was saved at (200, 100) and the corner now reads (190, 100), so
            // the item is translated by (10, 0).
            if (activeHandle == 1) {
                emoji_item.translate(dstItemCenterX - emoji_item.dstPoints[2],
                        dstItemCenterY - emoji_item.dstPoints[3]);
            } else if (activeHandle == 4) {
                emoji_item.translate(dstItemCenterX - emoji_item.dstPoints[6],
                        dstItemCenterY - emoji_item.dstPoints[7]);
            } else if (activeHandle == 2) {
                emoji_item.translate(dstItemCenterX - emoji_item.dstPoints[4],
                        dstItemCenterY - emoji_item.dstPoints[5]);
            } else if (activeHandle == 8) {
                emoji_item.translate(dstItemCenterX - emoji_item.dstPoints[0],
                        dstItemCenterY - emoji_item.dstPoints[1]);
            }
        }
    }

}
