package com.jalralin.baseutils.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.Random;

/**
 * Plane geometry for touch handling.
 */
public final class GeometryUtils {

    private static final Random RANDOM = new Random();

    private GeometryUtils() {
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The direction from `from` to `to` in degrees, in (-180, 180]. */
    public static float getAngle(PointF to, PointF from) {
        return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
    }

    /** The direction of the vector in degrees, in [0, 360). */
    public static float calculateAngle(PointF vector) {
        float degrees = (float) Math.toDegrees(Math.atan2(vector.y, vector.x));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** The distance from (px, py) to the infinite line through (x1, y1) and (x2, y2). */
    public static double distanceToLine(float x1, float y1, float x2, float y2, float px, float py) {
        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            return Math.hypot(px - x1, py - y1);
        }
        return Math.abs((x2 - x1) * (y1 - py) - (x1 - px) * (y2 - y1)) / length;
    }

    /** The distance between the first two pointers. */
    public static float spacing(MotionEvent event) {
        return getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /** The direction from the second pointer to the first in degrees. */
    public static float rotation(MotionEvent event) {
        return getAngle(new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
    }

    /** A random whole number from low to high, both included. */
    public static int randomInt(int low, int high) {
        return low + RANDOM.nextInt(high - low + 1);
    }
}
