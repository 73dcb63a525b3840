package com.obrobex.baseadlib.ads;

/** Stand-in for the maker's ad library: a request to one mediation network. */
public class ADRequest {
    private final ADConfig config;

    public ADRequest(ADConfig config) {
        this.config = config;
    }

    public ADConfig getADConfig() {
        return config;
    }
}
