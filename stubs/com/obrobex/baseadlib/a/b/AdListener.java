package com.obrobex.baseadlib.a.b;

import com.obrobex.baseadlib.a.b_2;

/** Stand-in for the maker's ad library: what every ad listener hears (failed load, click). */
public interface AdListener {
    void a(b_2 error);

    void a();
}
