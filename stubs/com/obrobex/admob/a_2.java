package com.obrobex.admob;

/** Stand-in for the maker's ad library: the AdMob network-type keys of the mediation entries. */
public final class a_2 {
    public static final String a = "a-b";
    public static final String b = "a-nb";
    public static final String c = "a-n";
    public static final String d = "a-i";
    public static final String e = "a-v";

    private a_2() {
    }
}
