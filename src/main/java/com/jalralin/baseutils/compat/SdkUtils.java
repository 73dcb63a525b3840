package com.jalralin.baseutils.compat;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    /** BitmapFactory.Options.inBitmap is honoured from Honeycomb on. */
    public static boolean supportsInBitmap() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
