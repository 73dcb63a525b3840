package com.obrobex.baseadlib.a;

import android.os.Handler;
import android.os.Looper;

import com.obrobex.baseadlib.a.b.AdListener;

import java.util.ArrayList;

/**
 * Stand-in for the maker's ad library: an ad request, the ordered mediation entries and the
 * listener that hears of the load. No ad ever fills: every load reports "no fill".
 */
public class d extends ArrayList<c_2> {
    private AdListener listener;

    public d() {
    }

    public d(com.obrobex.baseadlib.a.b.b_2 listener) {
        this.listener = listener;
    }

    public d(com.obrobex.baseadlib.a.b.e listener) {
        this.listener = listener;
    }

    public void a(com.obrobex.baseadlib.a.b.a_2 listener) {
        this.listener = listener;
    }

    public void a(com.obrobex.baseadlib.a.b.d listener) {
        this.listener = listener;
    }

    /** Tells the listener, on the main thread as an ad network would, that no ad filled. */
    public void reportNoFill() {
        final AdListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.a(new b_2("no fill (" + size() + " entries tried)"));
            }
        });
    }
}
