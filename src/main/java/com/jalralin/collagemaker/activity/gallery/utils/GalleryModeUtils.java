package com.jalralin.collagemaker.activity.gallery.utils;

import com.jalralin.collagemaker.appdata.AppConfig;

/**
 * Gallery modes are the editor codes: 1 edit and 32 mirror take one photo, 2 collage and 16 pin
 * board take several. Bit 4 (camera) rides on top, as in the editor gallery's default 6.
 */
public final class GalleryModeUtils {

    private GalleryModeUtils() {
    }

    public static boolean isSingleSelect(int mode) {
        return (mode & (AppConfig.MODE_EDIT | AppConfig.MODE_MIRROR)) != 0;
    }

    public static boolean isMultiSelect(int mode) {
        return (mode & (AppConfig.MODE_COLLAGE | AppConfig.MODE_FREE)) != 0;
    }
}
