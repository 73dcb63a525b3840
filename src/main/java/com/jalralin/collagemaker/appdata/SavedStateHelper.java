package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The editor's state across a rebuild of its activity: the photo paths, the rotation flag and
 * whether the collage layout panel may show.
 */
public final class SavedStateHelper {

    private SavedStateHelper() {
    }

    public static void saveFilePaths(Bundle bundle, ArrayList<String> paths) {
        if (bundle != null) {
            bundle.putStringArrayList("KEY_FILE_PATHS", paths);
        }
    }

    /**
     * Null without a bundle or saved paths.
     */
    public static ArrayList<String> restoreFilePaths(Bundle bundle) {
        return bundle != null ? bundle.getStringArrayList("KEY_FILE_PATHS") : null;
    }

    public static void saveRotation(Bundle bundle, boolean rotated) {
        bundle.putBoolean("KEY_ROTATED", rotated);
    }

    public static boolean isCollageLayoutEnabled(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", true);
    }
}
