package com.obrobex.baseadlib.d;

import android.content.Context;

import com.obrobex.baseadlib.utils.ConnectionChecker;

/** Stand-in for the maker's ad library: its short-named connectivity check. */
public final class e {
    private e() {
    }

    public static boolean a(Context context) {
        return ConnectionChecker.isNetworkAvailable(context);
    }
}
