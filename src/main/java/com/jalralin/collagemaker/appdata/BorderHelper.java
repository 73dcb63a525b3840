/*
 * Turns a collage template's drawable id into cell polygons. The row of templateDrawables for a
 * photo count, together with kinds, maps each drawable's index to a geometry kind, and
 * createPoints builds that kind from rectangles that addGrid lays out in rows. getLayoutPoints
 * reads the chosen id from AppPreferences and falls back to a plain grid. BorderTypeUtils and
 * LayoutUtils also look templates up through getRelativePoints.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The collage templates. A template is known by its drawable id; its geometry is one polygon per
 * photo, with points in percent of the canvas (0 to 100), clockwise from the top left.
 */
public final class BorderHelper {
    /**
     * Geometry kinds that kinds() assigns to each template position; they are used only inside
     * this class.
     */
    private static final int GRID = 0;
    private static final int COLUMNS = 1;
    private static final int ROWS = 2;
    private static final int BIG_TOP = 3;
    private static final int BIG_LEFT = 4;
    private static final int DIAGONAL = 5;

    /**
     * The template drawables for each photo count, 0 to 18.
     */
    public static final Integer[][] templateDrawables = {
            {},
            {R.drawable.ic_layout_1_01},
            {R.drawable.ic_layout_2_01, R.drawable.ic_layout_2_02, R.drawable.ic_layout_2_03},
            {R.drawable.ic_layout_3_01, R.drawable.ic_layout_3_02, R.drawable.ic_layout_3_03, R.drawable.ic_layout_3_04, R.drawable.ic_layout_3_05},
            {R.drawable.ic_layout_4_01, R.drawable.ic_layout_4_02, R.drawable.ic_layout_4_03, R.drawable.ic_layout_4_04, R.drawable.ic_layout_4_05},
            {R.drawable.ic_layout_5_01, R.drawable.ic_layout_5_02, R.drawable.ic_layout_5_03, R.drawable.ic_layout_5_04, R.drawable.ic_layout_5_05},
            {R.drawable.ic_layout_6_01, R.drawable.ic_layout_6_02, R.drawable.ic_layout_6_03},
            {R.drawable.ic_layout_7_01, R.drawable.ic_layout_7_02, R.drawable.ic_layout_7_03},
            {R.drawable.ic_layout_8_01, R.drawable.ic_layout_8_02, R.drawable.ic_layout_8_03},
            {R.drawable.ic_layout_9_01, R.drawable.ic_layout_9_02, R.drawable.ic_layout_9_03},
            {R.drawable.ic_layout_10_01, R.drawable.ic_layout_10_02, R.drawable.ic_layout_10_03},
            {R.drawable.ic_layout_11_01, R.drawable.ic_layout_11_02, R.drawable.ic_layout_11_03},
            {R.drawable.ic_layout_12_01, R.drawable.ic_layout_12_02, R.drawable.ic_layout_12_03},
            {R.drawable.ic_layout_13_01, R.drawable.ic_layout_13_02, R.drawable.ic_layout_13_03},
            {R.drawable.ic_layout_14_01, R.drawable.ic_layout_14_02, R.drawable.ic_layout_14_03},
            {R.drawable.ic_layout_15_01, R.drawable.ic_layout_15_02, R.drawable.ic_layout_15_03},
            {R.drawable.ic_layout_16_01, R.drawable.ic_layout_16_02, R.drawable.ic_layout_16_03},
            {R.drawable.ic_layout_17_01, R.drawable.ic_layout_17_02, R.drawable.ic_layout_17_03},
            {R.drawable.ic_layout_18_01, R.drawable.ic_layout_18_02, R.drawable.ic_layout_18_03}
    };

    private BorderHelper() {
    }

    /**
     * Index i here matches templateDrawables[count][i], so each row's length must equal the length
     * of the array returned: 1 for one photo, 3 for two, 5 for three to five, and 3 from six up. A
     * drawable added without a kind would index past this array.
     */
    private static int[] kinds(int count) {
        if (count == 1) {
            return new int[]{GRID};
        } else if (count == 2) {
            return new int[]{COLUMNS, ROWS, DIAGONAL};
        } else if (count <= 5) {
            return new int[]{GRID, COLUMNS, ROWS, BIG_TOP, BIG_LEFT};
        }
        return new int[]{GRID, BIG_TOP, BIG_LEFT};
    }

    public static int getDefaultTemplateDrawableId(int count) {
        // The count must lie in 0 to 18 or the array access throws; count 0 has no templates and
        // gives 0.
        Integer[] ids = templateDrawables[count];
        return ids.length > 0 ? ids[0] : 0;
    }

    /**
     * The points of the template chosen for this photo count, or of the plain grid when the
     * stored template is unknown.
     */
    public static PointF[][] getLayoutPoints(Context context, int count) {
        if (count < 1 || count >= templateDrawables.length) {
            return null;
        }
        PointF[][] points = getRelativePoints(AppPreferences.getTemplateDrawableId(context, count));
        // A stored id that is no template, or one made for another photo count, falls back to the
        // grid, so the result always has count cells.
        if (points == null || points.length != count) {
            points = createGridPoints(count);
        }
        return points;
    }

    /**
     * Null for an id that is no template.
     */
    public static PointF[][] getRelativePoints(int drawableId) {
        // This is a linear search over all rows, and the row where the id is found fixes the photo
        // count passed to createPoints.
        for (int count = 1; count < templateDrawables.length; count++) {
            Integer[] ids = templateDrawables[count];
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == drawableId) {
                    return createPoints(kinds(count)[i], count);
                }
            }
        }
        return null;
    }

    public static PointF[][] createGridPoints(int count) {
        return createPoints(GRID, count);
    }

    /**
     * A layout of count cells that have no geometry yet: the next template applied always lays
     * them out anew.
     */
    public static PointF[][] createGridLayout(int count) {
        // Each inner array is null, so callers must apply a template before reading any cell's
        // points.
        return new PointF[count][];
    }

    /**
     * A template whose cells are masks drawn without spacing has no border; the built-in
     * templates are all spaced polygons.
     */
    public static boolean isBorderFree(int drawableId) {
        PointF[][] points = getRelativePoints(drawableId);
        if (points == null) {
            return false;
        }
        for (PointF[] cell : points) {
            for (PointF p : cell) {
                // An x of -1 marks a mask cell; createPoints only produces coordinates from 0 to
                // 100, so every id it knows answers false.
                if (p.x == -1.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PointF[][] createPoints(int kind, int count) {
        // Each entry is {left, top, right, bottom} in percent, and is turned into four clockwise
        // corners at the end.
        List<float[]> rects = new ArrayList<>();
        switch (kind) {
            case COLUMNS:
                for (int i = 0; i < count; i++) {
                    // For 3 columns the edges fall at 0, 33.3, 66.7 and 100.
                    rects.add(new float[]{100f * i / count, 0, 100f * (i + 1) / count, 100});
                }
                break;
            case ROWS:
                for (int i = 0; i < count; i++) {
                    rects.add(new float[]{0, 100f * i / count, 100, 100f * (i + 1) / count});
                }
                break;
            case BIG_TOP:
                rects.add(new float[]{0, 0, 100, 50});
                // The other photos share the bottom half; for 3 photos addGrid gets 2 cells,
                // giving 2 columns and 1 row, so two cells sit side by side from y 50 to 100.
                addGrid(rects, count - 1, 0, 50, 100, 100);
                break;
            case BIG_LEFT:
                rects.add(new float[]{0, 0, 50, 100});
                addGrid(rects, count - 1, 50, 0, 100, 100);
                break;
            case DIAGONAL:
                // This ignores count and always gives two quadrilaterals split by a slanted line
                // from x 60 at the top to x 40 at the bottom; kinds uses it only for two photos.
                return new PointF[][]{
                        {new PointF(0, 0), new PointF(60, 0), new PointF(40, 100), new PointF(0, 100)},
                        {new PointF(60, 0), new PointF(100, 0), new PointF(100, 100), new PointF(40, 100)}};
            default:
                addGrid(rects, count, 0, 0, 100, 100);
                break;
        }
        PointF[][] points = new PointF[rects.size()][];
        for (int i = 0; i < rects.size(); i++) {
            float[] r = rects.get(i);
            points[i] = new PointF[]{new PointF(r[0], r[1]), new PointF(r[2], r[1]),
                    new PointF(r[2], r[3]), new PointF(r[0], r[3])};
        }
        return points;
    }

    /**
     * Rows of ceil(sqrt(count)) cells within the given area; the last row shares its width among
     * the cells left. Five cells give a row of 3 and a row of 2.
     */
    private static void addGrid(List<float[]> rects, int count, float left, float top, float right, float bottom) {
        // Columns come from the square root so the grid stays near square, and rows then cover
        // count; for example, 7 cells give 3 columns and 3 rows.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) cols);
        float width = right - left;
        float height = bottom - top;
        for (int r = 0; r < rows; r++) {
            // Full rows take cols cells and the last row takes what remains; for 7 cells the last
            // row has 7 - 6 = 1 cell spanning the whole width.
            int inRow = r < rows - 1 ? cols : count - (rows - 1) * cols;
            for (int c = 0; c < inRow; c++) {
                rects.add(new float[]{left + width * c / inRow, top + height * r / rows,
                        left + width * (c + 1) / inRow, top + height * (r + 1) / rows});
            }
        }
    }
}
