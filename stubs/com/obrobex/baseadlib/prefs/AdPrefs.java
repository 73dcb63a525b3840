package com.obrobex.baseadlib.prefs;

import android.content.Context;

/** Stand-in for the maker's ad library: the version of the downloaded house-ad assets; none is downloaded. */
public final class AdPrefs {
    private AdPrefs() {
    }

    public static int getPromoterVersion(Context context) {
        return 0;
    }
}
