package com.jalralin.collagemaker.appdata;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The frame shapes as clip paths, by the same index as ColorPalette.MASK_SHAPE_RES_IDS: 1 circle,
 * 2 rounded square, 3 diamond, 4 heart, 5 star, 6 hexagon, 7 triangle, 8 octagon, 9 pentagon,
 * 10 wide ellipse, 11 cross, 12 four-point star, 13 arch, 14 tall ellipse. Any other index is
 * the whole square.
 */
public final class ClipPathHelper {

    private ClipPathHelper() {
    }

    /**
     * The shape filling a size x size square at the origin.
     */
    public static Path createMaskPath(int size, int shapeIndex) {
        float s = size;
        Path path = new Path();
        switch (shapeIndex) {
            case 1:
                path.addCircle(s / 2, s / 2, s / 2, Path.Direction.CW);
                break;
            case 2:
                path.addRoundRect(new RectF(0, 0, s, s), s * 0.2f, s * 0.2f, Path.Direction.CW);
                break;
            case 3:
                addPolygon(path, s, 0.5f, 0, 1, 0.5f, 0.5f, 1, 0, 0.5f);
                break;
            case 4:
                path.moveTo(s * 0.5f, s * 0.95f);
                path.cubicTo(s * -0.2f, s * 0.45f, s * 0.2f, s * -0.15f, s * 0.5f, s * 0.22f);
                path.cubicTo(s * 0.8f, s * -0.15f, s * 1.2f, s * 0.45f, s * 0.5f, s * 0.95f);
                path.close();
                break;
            case 5:
                addStar(path, s, 5, -90, 0.2f);
                break;
            case 6:
                addStar(path, s, 6, 0, 0);
                break;
            case 7:
                addPolygon(path, s, 0.5f, 0, 1, 1, 0, 1);
                break;
            case 8:
                addStar(path, s, 8, 22.5f, 0);
                break;
            case 9:
                addStar(path, s, 5, -90, 0);
                break;
            case 10:
                path.addOval(new RectF(0, s * 0.15f, s, s * 0.85f), Path.Direction.CW);
                break;
            case 11:
                addPolygon(path, s, 1 / 3f, 0, 2 / 3f, 0, 2 / 3f, 1 / 3f, 1, 1 / 3f, 1, 2 / 3f, 2 / 3f, 2 / 3f,
                        2 / 3f, 1, 1 / 3f, 1, 1 / 3f, 2 / 3f, 0, 2 / 3f, 0, 1 / 3f, 1 / 3f, 1 / 3f);
                break;
            case 12:
                addStar(path, s, 4, -90, 0.18f);
                break;
            case 13:
                path.moveTo(0, s / 2);
                path.arcTo(new RectF(0, 0, s, s), 180, 180);
                path.lineTo(s, s);
                path.lineTo(0, s);
                path.close();
                break;
            case 14:
                path.addOval(new RectF(s * 0.15f, 0, s * 0.85f, s), Path.Direction.CW);
                break;
            default:
                path.addRect(0, 0, s, s, Path.Direction.CW);
                break;
        }
        return path;
    }

    /**
     * Corners given as x, y pairs in parts of the side.
     */
    private static void addPolygon(Path path, float s, float... xy) {
        path.moveTo(xy[0] * s, xy[1] * s);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i] * s, xy[i + 1] * s);
        }
        path.close();
    }

    /**
     * A regular polygon of the given corners on the inscribed circle, or a star when inner is
     * the radius of its inner corners (in parts of the side).
     */
    private static void addStar(Path path, float s, int corners, float startAngle, float inner) {
        int count = inner > 0 ? corners * 2 : corners;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(startAngle + i * 360.0 / count);
            float r = (inner > 0 && i % 2 == 1) ? inner * s : s / 2;
            float x = (float) (s / 2 + r * Math.cos(angle));
            float y = (float) (s / 2 + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
