/*
 * Holds one polygon edge by its two end points and derives its centre, extent, slope and
 * orientation from them. The points are stored by reference, so offsetTowards moves the caller's
 * PointF objects too, and every getter afterwards reflects the move.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 * One edge of a polygon, from start to end.
 */
public class PathSegment {

    private final PointF start;
    private final PointF end;

    public PathSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    public PointF getCenter() {
        return new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
    }

    public float getWidth() {
        return Math.abs(end.x - start.x);
    }

    public float getHeight() {
        return Math.abs(end.y - start.y);
    }

    /** dy / dx; NaN for a vertical segment. */
    public float getSlope() {
        float dx = end.x - start.x;
        // A vertical edge would divide by zero, so it yields NaN; from (0,0) to (4,2) the slope is
        // 0.5.
        return dx == 0 ? Float.NaN : (end.y - start.y) / dx;
    }

    public boolean isHorizontal() {
        return start.y == end.y;
    }

    public boolean isVertical() {
        return start.x == end.x;
    }

    /** Moves the segment by distance along its normal, to the side where towards lies. */
    public void offsetTowards(float distance, PointF towards) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return;
        }
        // (-dy, dx) over the length is the unit normal, flipped when its dot product with the
        // vector to towards is negative; edge (0,0)-(10,0), towards (5,5), distance 2 ends at y =
        // 2.
        float nx = -dy / length;
        float ny = dx / length;
        if ((towards.x - start.x) * nx + (towards.y - start.y) * ny < 0) {
            nx = -nx;
            ny = -ny;
        }
        start.offset(nx * distance, ny * distance);
        end.offset(nx * distance, ny * distance);
    }
}
