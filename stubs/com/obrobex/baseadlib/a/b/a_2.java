package com.obrobex.baseadlib.a.b;

import android.view.View;

/** Stand-in for the maker's ad library: banner ad listener (loaded view, failure, click). */
public interface a_2 extends AdListener {
    void a(View adView);
}
