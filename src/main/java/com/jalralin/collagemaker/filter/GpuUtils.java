package com.jalralin.collagemaker.filter;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Bookkeeping of the first-start GPU probe: it is tried a few times at most, so that a device
 * whose probe never answers is not probed on every start.
 */
public final class GpuUtils {
    private static final String KEY_ATTEMPTS = "GpuTestAttempts";
    private static final int MAX_ATTEMPTS = 3;

    private GpuUtils() {
    }

    public static boolean isGpuTestNeeded(Context context) {
        return AppPreferences.getPreferences(context).getInt(KEY_ATTEMPTS, 0) < MAX_ATTEMPTS;
    }

    static void countAttempt(Context context) {
        int attempts = AppPreferences.getPreferences(context).getInt(KEY_ATTEMPTS, 0);
        AppPreferences.getPreferences(context).edit().putInt(KEY_ATTEMPTS, attempts + 1).apply();
    }
}
