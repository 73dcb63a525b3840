package com.obrobex.baseadlib.a;

import android.os.Bundle;

import com.obrobex.baseadlib.ads.ADConfig;

/** Stand-in for the maker's ad library: one ad unit, its id and extras (its short name). */
public class a_2 extends ADConfig {
    public a_2(String adUnitId) {
        super(adUnitId, new Bundle());
    }

    public Bundle b() {
        return getParams();
    }
}
