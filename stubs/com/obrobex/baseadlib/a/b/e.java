package com.obrobex.baseadlib.a.b;

/** Stand-in for the maker's ad library: rewarded-video ad listener. */
public interface e extends AdListener {
    /** Loaded. */
    void b();

    /** Rewarded. */
    void c();

    /** Closed. */
    void d();
}
