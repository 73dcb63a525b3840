package com.obrobex.baseadlib.a.b;

import android.view.View;

/** Stand-in for the maker's ad library: native (full-screen) ad listener. */
public interface d extends AdListener {
    void a(View adView);
}
