package com.jalralin.collagemaker.appdata;

import android.graphics.PointF;

/**
 * What kind of template a drawable id names. Spaced templates have polygon cells apart by the
 * border; abnormity templates have slanted cell edges; special (space-scale) templates have mask
 * cells that scale instead of spacing.
 */
public final class BorderTypeUtils {

    private BorderTypeUtils() {
    }

    /**
     * The mask drawable of a mask cell type, 0 for none.
     */
    public static int getMaskResId(int type) {
        return type > 0 && type < ColorPalette.MASK_SHAPE_RES_IDS.length ? ColorPalette.MASK_SHAPE_RES_IDS[type] : 0;
    }

    /**
     * True when some cell edge is neither horizontal nor vertical.
     */
    public static boolean isAbnormityTemplate(int drawableId) {
        PointF[][] points = BorderHelper.getRelativePoints(drawableId);
        if (points == null) {
            return false;
        }
        for (PointF[] cell : points) {
            for (int i = 0; i < cell.length; i++) {
                PointF a = cell[i];
                PointF b = cell[(i + 1) % cell.length];
                if (a.x != -1.0f && b.x != -1.0f && a.x != b.x && a.y != b.y) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSpecialLayout(int drawableId) {
        return BorderHelper.isBorderFree(drawableId);
    }

    public static boolean isSpaceScaleType(int drawableId) {
        return BorderHelper.isBorderFree(drawableId);
    }
}
