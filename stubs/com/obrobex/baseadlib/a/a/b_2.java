package com.obrobex.baseadlib.a.a;

import android.app.Activity;

import com.obrobex.baseadlib.a.d;

/** Stand-in for the maker's ad library: interstitial ad. It never fills; the load reports "no fill". */
public class b_2 {
    public b_2(Activity activity, d request) {
        request.reportNoFill();
    }

    /** Is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Show: there is nothing to show. */
    public boolean a() {
        return false;
    }

    /** Destroy. */
    public void a(Activity activity) {
    }
}
