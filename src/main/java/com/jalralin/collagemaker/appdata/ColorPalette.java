package com.jalralin.collagemaker.appdata;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The colour swatches of the colour lists and the frame shapes, by index.
 */
public final class ColorPalette {
    private ColorPalette() {
    }

    /** "#RRGGBB" in upper case, the form ViewUtils.formatColor gives, so selections match. */
    public static final String[] colors = {
            "#FFFFFF", "#000000", "#9E9E9E", "#607D8B", "#795548", "#F44336", "#E91E63", "#FF80AB",
            "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
            "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#FFE0B2", "#B2EBF2"
    };

    /** Frame shape by mask index; 0 is no frame. The same art as the frame list's icons. */
    public static final int[] MASK_SHAPE_RES_IDS = {
            R.drawable.ic_icon_none,
            R.drawable.ic_layout_1_01, R.drawable.ic_layout_1_02, R.drawable.ic_layout_1_03,
            R.drawable.ic_layout_1_04, R.drawable.ic_layout_1_05, R.drawable.ic_layout_1_06,
            R.drawable.ic_layout_1_07, R.drawable.ic_layout_1_08, R.drawable.ic_layout_1_09,
            R.drawable.ic_layout_1_10, R.drawable.ic_layout_1_11, R.drawable.ic_layout_1_12,
            R.drawable.ic_layout_1_13, R.drawable.ic_layout_1_14
    };
}
