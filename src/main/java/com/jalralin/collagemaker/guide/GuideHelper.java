package com.jalralin.collagemaker.guide;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the user can be guided to rate the app in the app store: only where the store app is
 * installed.
 */
public final class GuideHelper {
    private static final String STORE_PACKAGE = "com.android.vending";

    private GuideHelper() {
    }

    public static boolean isGuideNeeded(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
