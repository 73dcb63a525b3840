package com.obrobex.baseadlib.b;

import android.content.Context;

/**
 * Stand-in for the maker's ad library: its remote-config reader. There is no remote config, so
 * every value is the default the caller passes (a flag without one is off, the interstitial
 * orders are unset).
 */
public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String namespace, String key, int defaultValue) {
        return defaultValue;
    }

    public static String a(Context context, String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public static boolean b(Context context, String namespace, String key) {
        return false;
    }

    public static String c(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    public static String d(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    public static String e(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    /** The interstitial orders object: unset. */
    public static String e(Context context) {
        return null;
    }
}
