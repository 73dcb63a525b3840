package com.jalralin.collagemaker.camera;

import android.content.Context;

/**
 * Features that depend on what the device can do.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    /** The grain adjustment needs OpenGL ES 3. */
    public static boolean isGrainDisabled(Context context) {
        return context == null || DeviceUtils.getGlEsVersion(context) < 0x30000;
    }
}
