package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.ADRequest;

/**
 * Stand-in for the maker's ad library: one mediation entry, a request to one network type at one
 * priority (its short name).
 */
public class c_2 extends ADRequest {
    private final String networkType;
    private final String priority;

    public c_2(String networkType, String priority, a_2 adUnit) {
        super(adUnit);
        this.networkType = networkType;
        this.priority = priority;
    }

    public String a() {
        return networkType;
    }

    public String c() {
        return priority;
    }
}
