package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Writes a collage panel's state into the bundle its fragment saves: the collage's own state,
 * its photos, and the ratio and border of a free collage.
 */
public final class BundleStateUtils {

    private BundleStateUtils() {
    }

    public static void putCollageState(Bundle bundle, Bundle collageState) {
        if (bundle != null && collageState != null) {
            bundle.putBundle("KEY_COLLAGE_STATE", collageState);
        }
    }

    public static void putCollageExtraState(Bundle bundle, ArrayList<String> filePaths) {
        if (bundle != null && filePaths != null) {
            bundle.putStringArrayList("KEY_COLLAGE_FILE_PATHS", filePaths);
        }
    }

    public static void putRatio(Bundle bundle, float ratio) {
        if (bundle != null) {
            bundle.putFloat("KEY_RATIO", ratio);
        }
    }

    public static void putBorder(Bundle bundle, float border) {
        if (bundle != null) {
            bundle.putFloat("KEY_BORDER", border);
        }
    }
}
