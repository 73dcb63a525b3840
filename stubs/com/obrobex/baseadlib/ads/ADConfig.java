package com.obrobex.baseadlib.ads;

import android.os.Bundle;

/** Stand-in for the maker's ad library: an ad unit's id and parameters. */
public class ADConfig {
    private final String id;
    private final Bundle params;

    public ADConfig(String id, Bundle params) {
        this.id = id;
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }
}
