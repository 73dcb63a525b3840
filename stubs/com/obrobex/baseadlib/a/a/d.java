package com.obrobex.baseadlib.a.a;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the maker's ad library: rewarded video. It never fills; the load reports "no fill". */
public class d {
    public d(Activity activity, com.obrobex.baseadlib.a.d request) {
        request.reportNoFill();
    }

    /** Is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Show: there is nothing to show. */
    public boolean b() {
        return false;
    }

    /** Destroy. */
    public void a(Activity activity) {
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }
}
