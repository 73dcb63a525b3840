package com.jalralin.collagemaker.appdata;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Stored grid layout names: a template is named by its drawable's resource name.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static boolean isTemplate(String layoutName) {
        if (layoutName == null) {
            return false;
        }
        try {
            int drawableId = R.drawable.class.getField(layoutName).getInt(null);
            return BorderHelper.getRelativePoints(drawableId) != null;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }
}
