package com.obrobex.funnyad.effects;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the maker's ad library: layout params sized in dp. */
public final class c_2 {
    private c_2() {
    }

    public static LinearLayout.LayoutParams a(Context context, int widthDp, int heightDp) {
        return new LinearLayout.LayoutParams(b_2.a(context, widthDp), b_2.a(context, heightDp));
    }
}
