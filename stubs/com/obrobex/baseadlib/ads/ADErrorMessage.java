package com.obrobex.baseadlib.ads;

/** Stand-in for the maker's ad library: a mediation's load error. */
public class ADErrorMessage {
    private final String message;

    public ADErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
