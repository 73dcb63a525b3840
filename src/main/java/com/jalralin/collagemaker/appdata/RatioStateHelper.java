package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

/**
 * Keeps the ratio a ratio panel started with across a rebuild of its fragment, so that cancel
 * can go back to it.
 */
public final class RatioStateHelper {
    private static final String KEY_PREVIOUS_RATIO = "KEY_PREVIOUS_RATIO";

    private RatioStateHelper() {
    }

    public static void saveRatio(Bundle bundle, float ratio) {
        if (bundle != null) {
            bundle.putFloat(KEY_PREVIOUS_RATIO, ratio);
        }
    }

    public static float restoreRatio(Bundle bundle, float defaultRatio) {
        return bundle != null ? bundle.getFloat(KEY_PREVIOUS_RATIO, defaultRatio) : defaultRatio;
    }
}
