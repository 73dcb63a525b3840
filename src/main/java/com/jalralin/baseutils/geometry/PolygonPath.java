package com.jalralin.baseutils.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A convex polygon cell of a collage grid as a Path. Its vertices are added one by one and close()
 * builds the outline; setCorners() then moves every edge inwards by an offset (the gap to the
 * neighbouring cells) and rounds the corners.
 */
public class PolygonPath extends Path {

    private final List<PointF> points = new ArrayList<>();
    /** The vertices after the inset; the same as points until setCorners runs. */
    private List<PointF> outline = points;
    private float radius;

    /** width and height: the size of the canvas the polygon is laid out in. */
    public PolygonPath(float width, float height) {
    }

    public void addPoint(PointF point) {
        points.add(new PointF(point.x, point.y));
    }

    /** Builds the outline from the vertices added so far. */
    @Override
    public void close() {
        rebuild();
    }

    /** Insets every edge by offset and rounds each corner with the given radius, then rebuilds. */
    public void setCorners(float offset, float radius) {
        this.radius = radius;
        outline = offset == 0 ? points : inset(points, offset);
        rebuild();
    }

    public RectF getBounds() {
        RectF bounds = new RectF();
        computeBounds(bounds, true);
        return bounds;
    }

    public PointF getCenter() {
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    /** True for an axis-aligned rectangle. */
    public boolean isRegular() {
        if (outline.size() != 4) {
            return false;
        }
        for (PathSegment segment : getSegments()) {
            if (!segment.isHorizontal() && !segment.isVertical()) {
                return false;
            }
        }
        return true;
    }

    /** True when the point lies inside the outline (even-odd rule). */
    public boolean contains(PointF p) {
        boolean inside = false;
        for (int i = 0, j = outline.size() - 1; i < outline.size(); j = i++) {
            PointF a = outline.get(i);
            PointF b = outline.get(j);
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The edges of the outline, each from one vertex to the next. */
    public List<PathSegment> getSegments() {
        List<PathSegment> segments = new ArrayList<>(outline.size());
        for (int i = 0; i < outline.size(); i++) {
            PointF a = outline.get(i);
            PointF b = outline.get((i + 1) % outline.size());
            segments.add(new PathSegment(new PointF(a.x, a.y), new PointF(b.x, b.y)));
        }
        return segments;
    }

    private void rebuild() {
        reset();
        int n = outline.size();
        if (n < 3) {
            return;
        }
        if (radius <= 0) {
            moveTo(outline.get(0).x, outline.get(0).y);
            for (int i = 1; i < n; i++) {
                lineTo(outline.get(i).x, outline.get(i).y);
            }
        } else {
            // Each corner is cut where the radius meets its two edges (at most half of an edge)
            // and bridged by a curve through the corner.
            for (int i = 0; i < n; i++) {
                PointF prev = outline.get((i + n - 1) % n);
                PointF corner = outline.get(i);
                PointF next = outline.get((i + 1) % n);
                PointF in = towards(corner, prev, radius);
                PointF out = towards(corner, next, radius);
                if (i == 0) {
                    moveTo(in.x, in.y);
                } else {
                    lineTo(in.x, in.y);
                }
                quadTo(corner.x, corner.y, out.x, out.y);
            }
        }
        super.close();
    }

    /** The point at distance (at most half the way) from a towards b. */
    private static PointF towards(PointF a, PointF b, float distance) {
        float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
        float t = length == 0 ? 0 : Math.min(distance, length / 2) / length;
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    /** The polygon with each edge moved inwards by offset; corners are where the moved edges meet. */
    static List<PointF> inset(List<PointF> polygon, float offset) {
        int n = polygon.size();
        List<PointF> result = new ArrayList<>(n);
        if (n < 3) {
            result.addAll(polygon);
            return result;
        }
        // The inward normal is on the left of each edge for a clockwise (in y-down screen terms,
        // negative signed area) outline and on the right otherwise.
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        float side = area > 0 ? 1 : -1;
        for (int i = 0; i < n; i++) {
            PointF prev = polygon.get((i + n - 1) % n);
            PointF p = polygon.get(i);
            PointF next = polygon.get((i + 1) % n);
            float[] n1 = normal(prev, p, side);
            float[] n2 = normal(p, next, side);
            // Lines: (x - (prev + n1*offset)) . n1 = 0 and (x - (p + n2*offset)) . n2 = 0
            float c1 = n1[0] * (prev.x + n1[0] * offset) + n1[1] * (prev.y + n1[1] * offset);
            float c2 = n2[0] * (p.x + n2[0] * offset) + n2[1] * (p.y + n2[1] * offset);
            float det = n1[0] * n2[1] - n1[1] * n2[0];
            if (Math.abs(det) < 1e-6f) {
                result.add(new PointF(p.x + n2[0] * offset, p.y + n2[1] * offset));
            } else {
                result.add(new PointF((c1 * n2[1] - c2 * n1[1]) / det, (n1[0] * c2 - n2[0] * c1) / det));
            }
        }
        return result;
    }

    /** The unit normal of edge a to b that points into the polygon. */
    private static float[] normal(PointF a, PointF b, float side) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float length = (float) Math.hypot(dx, dy);
        if (length == 0) {
            return new float[] {0, 0};
        }
        return new float[] {-dy / length * side, dx / length * side};
    }
}
