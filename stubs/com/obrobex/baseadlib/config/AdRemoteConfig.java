package com.obrobex.baseadlib.config;

import android.content.Context;

/** Stand-in for the maker's ad library: remote config; there is none, so the default. */
public final class AdRemoteConfig {
    private AdRemoteConfig() {
    }

    public static int getInt(Context context, String namespace, String key, int defaultValue) {
        return com.obrobex.baseadlib.b.a_2.a(context, namespace, key, defaultValue);
    }
}
