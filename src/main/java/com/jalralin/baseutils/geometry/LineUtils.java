package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

import com.jalralin.baseutils.utils.GeometryUtils;

/**
 * Line geometry on points.
 */
public final class LineUtils {

    private LineUtils() {
    }

    /** The distance from p to the infinite line through a and b. */
    public static double pointToLineDistance(PointF a, PointF b, PointF p) {
        return GeometryUtils.distanceToLine(a.x, a.y, b.x, b.y, p.x, p.y);
    }
}
