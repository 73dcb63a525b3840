package com.obrobex.fan;

/** Stand-in for the maker's ad library: the Audience Network network-type keys of the mediation entries. */
public final class a_2 {
    public static final String a = "f-b";
    public static final String b = "f-nb";
    public static final String c = "f-n";
    public static final String d = "f-i";
    public static final String e = "f-v";

    private a_2() {
    }
}
