package com.obrobex.funnyad.effects;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Stand-in for the maker's ad library: screen size and dp helpers, in pixels. */
public final class b_2 {
    private b_2() {
    }

    /** Screen width. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
