package com.obrobex.funnyad.effects;

import android.content.Context;

/** Stand-in for the maker's ad library: particle settings. */
public class f {
    public f(Context context) {
    }
}
