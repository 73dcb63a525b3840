package com.obrobex.fan;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the maker's ad library: whether the Facebook app is installed. */
final class FanUtils {
    private FanUtils() {
    }

    static boolean isFacebookClientInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
