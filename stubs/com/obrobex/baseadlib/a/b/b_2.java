package com.obrobex.baseadlib.a.b;

/** Stand-in for the maker's ad library: interstitial ad listener. */
public interface b_2 extends AdListener {
    /** Closed. */
    void b();

    /** Shown. */
    void c();
}
