package com.obrobex.zjad;

/** Stand-in for the maker's ad library: the house-ad network-type keys of the mediation entries. */
public final class a_2 {
    public static final String a = "s-b";
    public static final String b = "s-n";

    private a_2() {
    }
}
