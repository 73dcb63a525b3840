package com.obrobex.baseadlib.a.a;

import android.app.Activity;

import com.obrobex.baseadlib.a.d;

/** Stand-in for the maker's ad library: banner and card view ads. It never fills; the load reports "no fill". */
public class a_2 {
    public a_2(Activity activity, d request) {
        request.reportNoFill();
    }

    /** Resume. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy. */
    public void a(Activity activity) {
    }
}
