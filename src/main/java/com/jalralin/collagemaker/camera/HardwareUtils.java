/*
 * Tells whether a context's views are drawn with hardware acceleration, checking an activity's
 * window flag first and the application flag after it.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Window;
import android.view.WindowManager;

/**
 * Whether views of a context are drawn with hardware acceleration.
 */
public final class HardwareUtils {
    private HardwareUtils() {
    }

    public static boolean isHardwareAccelerated(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                return true;
            }
        }
        // Reached when the context is no activity or its window lacks the flag; a null context
        // gives false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
    }
}
