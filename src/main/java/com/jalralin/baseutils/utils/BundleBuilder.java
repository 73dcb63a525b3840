/*
 * Collects values in one Bundle; each put returns the builder for chaining, and build hands back
 * that same Bundle rather than a copy, so later puts still change it.
 */
package com.jalralin.baseutils.utils;

import android.os.Bundle;

/**
 * Builds a Bundle by chained puts.
 */
public class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /** Puts true under key. */
    public BundleBuilder putFlag(String key) {
        bundle.putBoolean(key, true);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
