package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.ADErrorMessage;

/** Stand-in for the maker's ad library: the error a failed ad load reports (its short name). */
public class b_2 extends ADErrorMessage {
    public b_2(String message) {
        super(message);
    }
}
